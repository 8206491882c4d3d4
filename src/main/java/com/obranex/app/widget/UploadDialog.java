/*
 * A Dialog with fixed title and text whose buttons both go to onClick; every tap dismisses it, and
 * only the sure button calls onConfirm, when a listener is set.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obranex.app.R;

/**
 * Shown before an update can be downloaded while storage permission is missing: it says why the
 * permission is needed. Confirming closes it and calls the listener, which asks for the
 * permission; cancelling only closes it.
 */
public class UploadDialog extends Dialog implements View.OnClickListener {

    private UploadListener listener;

    public UploadDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.widget_upload_dialog);
        ((TextView) findViewById(R.id.title)).setText("更新提示");
        ((TextView) findViewById(R.id.content)).setText("发现新版本，下载安装包需要存储权限，请允许后继续更新");
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first on either button means cancel needs no listener and a missing listener
        // turns confirm into a plain close.
        dismiss();
        if (v.getId() == R.id.sure && listener != null) {
            listener.onConfirm();
        }
    }

    public interface UploadListener {
        /**
         * Called once per tap of the sure button, after the dialog is dismissed.
         */
        void onConfirm();
    }
}
