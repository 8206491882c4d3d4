/*
 * Countdown that shows the remaining seconds on a TextView and keeps it disabled until the end,
 * then restores the reobtain text and enables it again.
 */
package app.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.obranex.app.R;

public class SmsCountDownTimer extends CountDownTimer {

    public static final int TICK_INTERVAL = 1000;
    /**
     * 61,000 ms: sixty one-second intervals plus one more.
     */
    public static final int SMS_TOTAL_MILLIS = 60 * TICK_INTERVAL + TICK_INTERVAL;

    private TextView textView;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        textView.setText(R.string.reobtain);
        textView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,999 ms remaining shows as 59.
        textView.setText(String.format(textView.getContext().getString(R.string.seconds), millisUntilFinished / 1000));
        textView.setEnabled(false);
    }
}
