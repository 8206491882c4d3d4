/*
 * Centred dialog summarising the points and coupons earned on an order, with a sure button that
 * dismisses it. The constructor inflates the content view and fills it from the OrderBonus.
 * onCreate, which runs when the dialog is first shown, attaches that view and sizes the window to
 * 264 dp wide with content height.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.AppUtils;

import com.obranex.app.R;
import com.obranex.app.bean.OrderBonus;

public class OrderBonusDialog extends Dialog implements View.OnClickListener {


    private final LayoutInflater inflater;
    private OrderBonus bonus;
    private Context context;
    private View contentView;

    public OrderBonusDialog(Context context, OrderBonus bonus) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.bonus = bonus;
        // The inflater is fetched in the constructor because initView, called right after, needs
        // it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    private void initView() {

        contentView = inflater.inflate(R.layout.widget_order_bonus, null);
        contentView.findViewById(R.id.sure).setOnClickListener(this);

        TextView ticket = (TextView) contentView.findViewById(R.id.ticket_value);
        TextView midian = (TextView) contentView.findViewById(R.id.midian_value);
        // A zero total hides its row with INVISIBLE rather than GONE, so the row keeps its space
        // and the other row does not shift.
        contentView.findViewById(R.id.ll_midian).setVisibility(bonus.getPoint_sum() == 0 ? View.INVISIBLE : View.VISIBLE);
        contentView.findViewById(R.id.ll_ticket).setVisibility(bonus.getCoupon_sum() == 0 ? View.INVISIBLE : View.VISIBLE);


        // Each call loads the DIN bold font from assets again; Typeface.createFromAsset fails if
        // the file is missing.
        ticket.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DINAlternateBold.ttf"));
        midian.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DINAlternateBold.ttf"));
        // Concatenating with an empty string passes a String, because setText with a bare int
        // would be read as a string resource id.
        midian.setText(bonus.getPoint_sum()+"");
        ticket.setText(bonus.getCoupon_sum()+"");
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sure:
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 264 dp is converted to pixels for the current screen density.
        lp.width = AppUtils.dp2px(context, 264); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

    }
}
