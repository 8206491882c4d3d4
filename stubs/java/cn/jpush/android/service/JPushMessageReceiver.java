/*
 * Stand-in for the JPush Android client (cn.jpush.android.service.JPushMessageReceiver): receives
 * the RECEIVE_MESSAGE broadcast and hands it to the callback its extras name. Extras (this
 * stand-in's own encoding): "type" = tag | check_tag | alias | mobile_number | connected;
 * "sequence", "error_code" (int); "alias", "check_tag", "mobile_number" (String);
 * "tags" (String[]); "tag_check_state" and "connected" (boolean).
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra("type");
        if ("connected".equals(type)) {
            onConnected(context, intent.getBooleanExtra("connected", false));
            return;
        }
        JPushMessage message = new JPushMessage();
        message.setSequence(intent.getIntExtra("sequence", 0));
        message.setErrorCode(intent.getIntExtra("error_code", 0));
        message.setAlias(intent.getStringExtra("alias"));
        message.setCheckTag(intent.getStringExtra("check_tag"));
        message.setMobileNumber(intent.getStringExtra("mobile_number"));
        message.setTagCheckStateResult(intent.getBooleanExtra("tag_check_state", false));
        String[] tags = intent.getStringArrayExtra("tags");
        if (tags != null) {
            message.setTags(new LinkedHashSet<>(Arrays.asList(tags)));
        }
        if ("tag".equals(type)) {
            onTagOperatorResult(context, message);
        } else if ("check_tag".equals(type)) {
            message.setTagCheckOperator(true);
            onCheckTagOperatorResult(context, message);
        } else if ("alias".equals(type)) {
            onAliasOperatorResult(context, message);
        } else if ("mobile_number".equals(type)) {
            onMobileNumberOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }
}
