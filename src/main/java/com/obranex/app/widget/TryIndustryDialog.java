/*
 * A Dialog built from one layout whose title and text are fixed in the constructor; both buttons
 * route to onClick, which always dismisses and calls the listener only for the sure button,
 * passing the industry id given at construction.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obranex.app.R;

/**
 * Offers the free trial of one industry. Confirming closes the dialog and hands the industry id to
 * the listener, which asks the server for the trial; cancelling only closes it.
 */
public class TryIndustryDialog extends Dialog implements View.OnClickListener {

    private final int industryId;
    private TryIndustryListener listener;

    /**
     * @param cancelable whether back and a tap outside close the dialog
     */
    public TryIndustryDialog(Context context, boolean cancelable, int industryId) {
        super(context, R.style.MyDialog);
        this.industryId = industryId;
        // Back and outside taps follow the one flag, so they close the dialog together or not at
        // all.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        setContentView(R.layout.widget_try_industry);
        ((TextView) findViewById(R.id.title)).setText("免费体验");
        ((TextView) findViewById(R.id.content)).setText("立即领取该行业财经秘书的免费体验，体验期内可查看每日行业情报");
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setListener(TryIndustryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is already closing when the listener runs.
        dismiss();
        // Without a listener, confirming only closes the dialog.
        if (v.getId() == R.id.sure && listener != null) {
            listener.onSure(industryId);
        }
    }

    public interface TryIndustryListener {
        /**
         * Receives the industryId passed to the dialog's constructor.
         */
        void onSure(int serviceId);
    }
}
