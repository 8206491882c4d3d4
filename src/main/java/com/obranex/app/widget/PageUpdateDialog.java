/*
 * Dialog that shows a page's title and content with a close button and a confirm button. The
 * confirm label is 立即更新 when the page needs an update and 知道了 otherwise. After dismissing, onClick
 * reads that label back to decide whether to call the UpdateListener. The view is built in the
 * constructor and is attached, centred and 264 dp wide, in onCreate.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.AppUtils;

import com.obranex.app.R;
import com.obranex.app.bean.Page;

public class PageUpdateDialog extends Dialog implements View.OnClickListener {


    private Context context;
    private View contentView;
    private Page page;
    private TextView confirmButton;
    private UpdateListener updateListener;

    public PageUpdateDialog(@NonNull Context context, Page pageData) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.page = pageData;
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_page_updatehint, null);
        TextView title = (TextView) contentView.findViewById(R.id.update_title);
        TextView content = (TextView) contentView.findViewById(R.id.update_content);
        confirmButton = (TextView) contentView.findViewById(R.id.i_know);

        title.setText(page.getTitle());
        content.setText(page.getContent());
        // This label is the only record of isNeedUpdate that onClick later sees, so changing
        // either string here means changing the comparison in onClick too.
        confirmButton.setText(page.isNeedUpdate() ? "立即更新" : "知道了");

        contentView.findViewById(R.id.close).setOnClickListener(this);
        contentView.findViewById(R.id.i_know).setOnClickListener(this);
    }

    /**
     * The listener can be set any time after construction, since it is read only at click time.
     */
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close:
                dismiss();
                break;
            case R.id.i_know:
                dismiss();
                // The dialog is dismissed before the label check, so it closes whether or not an
                // update follows; trim removes surrounding whitespace before the comparison.
                String text = confirmButton.getText().toString().trim();
                if (text.equals("立即更新")) {
                    // With no listener set, tapping 立即更新 only closes the dialog.
                    if (updateListener != null) {
                        updateListener.onUpdate();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // contentView was filled in the constructor, so it is ready when onCreate runs on first
        // show.
        setContentView(contentView);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AppUtils.dp2px(context, 264); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
