/*
 * Bottom-anchored purchase dialog for a value-added service, with two modes fixed by the
 * constructor. Mode 1 shows a price and lets the user choose between the weixin and zhifu payment
 * views. Mode 2 shows a midian cost and the remaining balance. The constructor stores its fields
 * and calls initView, which prepares the icons, inflates widget_service, adjusts it for the mode
 * and appends the agreement link. onCreate then attaches the view and sizes the window. The pay
 * button passes note and payType to OnPayListener and leaves the dialog open.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.activity.WebViewActivity;
import app.util.AppConfig;
import com.bumptech.glide.Glide;

/**
 * 增值服务
 * <p>
 * 微信  支付宝  秘点
 */
public class ServiceDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String imageUrl;
    private String note;
    private View view;
    private Context context;
    private final LayoutInflater inflater;
    private int price;
    private TextView payButton;
    private OnPayListener payListener;
    private TextView zhifuPayView;
    private TextView weixinPayView;
    private Drawable weixinSelectedIcon;
    private Drawable weixinUnselectedIcon;
    private Drawable zhifuSelectedIcon;
    private Drawable zhifuUnselectedIcon;
    /**
     * 0 means weixin and is the starting value, 1 means zhifu, and 2 is fixed in mode 2. onPay
     * receives it unchanged.
     */
    private int payType = 0;
    private int midian;
    private int remain;
    /**
     * Only the constructors set this, and they do so before initView switches on it.
     */
    private int mode;

    public ServiceDialog(@NonNull Context context, String title, String imageUrl, int price, String note) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.imageUrl = imageUrl;
        this.note = note;
        this.price = price;
        // In this mode midian and remain stay 0. In the other constructor price stays 0.
        mode = 1;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    public ServiceDialog(Context context, String title, String imageUrl, int midian,
                         int remain, String note) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.imageUrl = imageUrl;
        this.note = note;
        this.midian = midian;
        this.remain = remain;
        mode = 2;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    private void initView() {

        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is given
        // bounds from its minimum size.
        weixinSelectedIcon = context.getResources().getDrawable(R.mipmap.weixin_60);
        weixinSelectedIcon.setBounds(0, 0, weixinSelectedIcon.getMinimumWidth(),
                weixinSelectedIcon.getMinimumHeight());
        weixinUnselectedIcon = context.getResources().getDrawable(R.mipmap.weixin_60_no);
        weixinUnselectedIcon.setBounds(0, 0, weixinUnselectedIcon.getMinimumWidth(),
                weixinUnselectedIcon.getMinimumHeight());
        zhifuSelectedIcon = context.getResources().getDrawable(R.mipmap.zhifubao);
        zhifuSelectedIcon.setBounds(0, 0, zhifuSelectedIcon.getMinimumWidth(),
                zhifuSelectedIcon.getMinimumHeight());
        zhifuUnselectedIcon = context.getResources().getDrawable(R.mipmap.zhifubao_no);
        zhifuUnselectedIcon.setBounds(0, 0, zhifuUnselectedIcon.getMinimumWidth(),
                zhifuUnselectedIcon.getMinimumHeight());

        view = inflater.inflate(R.layout.widget_service, null);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        zhifuPayView = (TextView) view.findViewById(R.id.zhifu_pay);
        weixinPayView = (TextView) view.findViewById(R.id.weixin_pay);
        payButton = (TextView) view.findViewById(R.id.pay);
        switch (mode) {
            case 1:
                // Only mode 1 wires the two option views. payType starts at 0, and the icons shown
                // are the layout's own until a tap swaps them.
                view.findViewById(R.id.caibi_pay).setVisibility(View.GONE);
                weixinPayView.setOnClickListener(this);
                zhifuPayView.setOnClickListener(this);
                TextView yearView = (TextView) view.findViewById(R.id.year);
                // A price of 198 shows as 198 followed by a small 元.
                yearView.setText(Html.fromHtml(price + "<small>元</small>"));
                break;
            case 2:
                // The option views are hidden, so payType stays 2 for this dialog.
                payType = 2;
                view.findViewById(R.id.rl_dot).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_combo).setVisibility(View.GONE);
                weixinPayView.setVisibility(View.GONE);
                zhifuPayView.setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.need_midian)).setText("" + midian);
                ((TextView) view.findViewById(R.id.remain)).setText("(秘点余额" + remain + ")");
                // For example, midian 30 and remain 100 give "(秘点余额100)" and "确认支付30秘点".
                payButton.setText("确认支付" + midian + "秘点");
                break;
            default:
                break;
        }

        TextView name = (TextView) view.findViewById(R.id.industry_name);
        name.setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.cover);
        Glide.with(context).load(imageUrl).error(R.mipmap.placehold_img).into(imageView);

        payButton.setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        TextView ruleView = (TextView) view.findViewById(R.id.rule);
        // The dark "同意" is set first, and the clickable agreement text is appended to it.
        ruleView.setText(Html.fromHtml("<font color=\"#333333\">同意</font>"));
        SpannableString spannableString = new SpannableString("《增值服务协议》");

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("titleText", context.getString(R.string.caijing_secretary));
                intent.putExtra("webUrl", AppConfig.additionAgreementUrl);
                intent.putExtra("hide_right", true);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is colored text_006CFF and drawn without an underline.
                ds.setColor(context.getResources().getColor(R.color.text_006CFF));
                ds.setUnderlineText(false);
            }
        }, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleView.append(spannableString);
        // ClickableSpan only receives taps with LinkMovementMethod set. The transparent highlight
        // hides the tap highlight on the link.
        ruleView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        ruleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setPayListener(OnPayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.weixin_pay:
                payType = 0;
                // The selected option shows the colored icon as its top drawable, and the other
                // option shows the unselected one.
                weixinPayView.setCompoundDrawables(null, weixinSelectedIcon, null, null);
                zhifuPayView.setCompoundDrawables(null, zhifuUnselectedIcon, null, null);
                break;
            case R.id.zhifu_pay:
                payType = 1;
                weixinPayView.setCompoundDrawables(null, weixinUnselectedIcon, null, null);
                zhifuPayView.setCompoundDrawables(null, zhifuSelectedIcon, null, null);
                break;
            case R.id.pay:
                if (payListener != null) {
                    // Paying does not dismiss the dialog, so the listener must close it. If no
                    // listener is set, the tap does nothing.
                    payListener.onPay(note, payType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The window sits at the bottom of the screen at full width, and its height follows the
        // content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface OnPayListener {
        void onPay(String note, int payType);
    }
}
