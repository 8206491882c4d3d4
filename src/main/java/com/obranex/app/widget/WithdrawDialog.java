/*
 * A Dialog that picks its title and message in the constructor from success and writes amount into
 * the message as an integer; its one button only dismisses it, and with no listener it reports the
 * outcome without changing anything.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obranex.app.R;

/**
 * Tells the outcome of a withdrawal request of amount yuan, success or failure. "我知道了" closes it.
 */
public class WithdrawDialog extends Dialog {

    public WithdrawDialog(Context context, boolean success, int amount) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.widget_withdraw_dialog);
        ((TextView) findViewById(R.id.title)).setText(success ? "提现申请成功" : "提现申请失败");
        ((TextView) findViewById(R.id.content)).setText(success
                ? "您已申请提现" + amount + "元，审核通过后将转入您选择的提现账户"
                : "本次" + amount + "元提现申请未成功，请稍后再试");
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
