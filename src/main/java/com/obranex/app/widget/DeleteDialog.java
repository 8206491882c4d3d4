/*
 * Dialog pinned to the bottom of the screen at full display width, with a cancel button that
 * dismisses it and a delete button wired to the caller's listener. The listener is stored before
 * initView runs, because initView attaches it to the delete button. The dialog stays open after a
 * delete tap unless that listener dismisses it.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obranex.app.R;

public class DeleteDialog extends Dialog {

    private View.OnClickListener listener;

    public DeleteDialog(Context context, View.OnClickListener listener) {

        super(context, R.style.shaow_dialog);
        this.listener = listener;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.dialog_delete_cancel, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.delete).setOnClickListener(listener);
        super.setContentView(view);
        setWindowPosition();
    }

    public void setWindowPosition() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // getDefaultDisplay().getWidth() gives the display width in pixels, so together with
        // bottom gravity the dialog spans the screen edge to edge.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
    }


}
