/*
 * Shows a bottom sheet with a wheel of three price plans and reports the wheel index when the user
 * confirms. The plans are labelled year, quarter and month from the first three entries of the
 * given price list. When there are no prices, the dialog closes itself right after showing.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obranex.app.R;
import com.obranex.app.bean.Price;

import app.util.ListUtil;

import java.util.Arrays;
import java.util.List;

public class ComboPickerDialog extends Dialog {

    private OnComboSelectedListener listener;
    private int selectedIndex;
    /**
     * Indexes 0, 1 and 2 hold the year, quarter and month labels, and the index reported on
     * confirm is a position in this array.
     */
    private String[] items = {"1年1000元", "1季300元", "1月100元"};
    private List<Price> priceList;

    /**
     * Window attributes are set here, before the content view, giving a full-width, content-height
     * sheet at the bottom centre; selected is the wheel position shown first.
     */
    public ComboPickerDialog(List<Price> priceList, int selected, Context context) {
        super(context, R.style.BottomDialogStyle);
        //底部弹窗的window属性的修改
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        window.setAttributes(lp);
        selectedIndex = selected;
        this.priceList = priceList;
    }

    public void setOnSelectedListener(OnComboSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_combo);
        final WheelView wheelView = (WheelView) findViewById(R.id.wheel_view_wv);
        // priceList entries 0, 1 and 2 are read as the year, quarter and month prices, so a
        // non-empty list must hold at least three entries in that order.
        if (!ListUtil.isEmpty(priceList)) {
            items[0] = "1年" + priceList.get(0).getPrice() + "元";
            items[1] = "1季" + priceList.get(1).getPrice() + "元";
            items[2] = "1月" + priceList.get(2).getPrice() + "元";
            wheelView.setItems(Arrays.asList(items));
            wheelView.setSeletion(selectedIndex);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComboPickerDialog.this.dismiss();
                }
            });
            findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports the wheel position, 0 to 2, in the order of items; the listener
                        // runs before dismiss.
                        listener.onSelected(wheelView.getSeletedIndex());
                    }
                    ComboPickerDialog.this.dismiss();
                }
            });
        } else {
            // dismiss() does nothing until show() has finished, so it waits for the window.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    public interface OnComboSelectedListener {
        public void onSelected(int index);
    }


}
