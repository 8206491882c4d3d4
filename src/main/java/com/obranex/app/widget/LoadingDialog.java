/*
 * Loading dialog whose content is always the dialog_loading layout and which does not close on
 * touches outside it. initView installs the layout through super.setContentView, because this
 * class overrides setContentView(View) to do nothing, so callers cannot replace the content. Every
 * constructor applies the loading_dialog style whatever its arguments; the three-argument one also
 * sets the cancel listener.
 */
package com.obranex.app.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.obranex.app.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.dialog_loading, null);
        setCanceledOnTouchOutside(false);
        super.setContentView(view);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void setContentView(View view) {
    }

    public LoadingDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.loading_dialog);
        setOnCancelListener(cancelListener);
        initView();
    }

    public LoadingDialog(Context context, int theme) {
        super(context, R.style.loading_dialog);
        initView();
    }
}
