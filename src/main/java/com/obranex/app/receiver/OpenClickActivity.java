/*
 * Activity opened when a user taps a notification. It reads the push payload from the intent's
 * data URI or its JMessageExtra extra, and reports the open to JPush with the message ID and ROM
 * type. It then routes on the nested n_extras JSON the same way as the broadcast receiver and
 * closes itself. Its content is a blank TextView.
 */
package com.obranex.app.receiver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends Activity {

    private static final String CLASS_TAG = "OpenClickActivity";
    private TextView textView;
    private static final String KEY_MSG_ID = "msg_id";
    private static final String KEY_ROM_TYPE = "rom_type";
    private static final String KEY_N_EXTRAS = "n_extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        setContentView(textView);

        processIntent();
    }

    private void processIntent() {
        String extra = null;
        // The data URI takes precedence; the JMessageExtra extra is read only when there is no URI
        // text.
        if (getIntent().getData() != null) {
            extra = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(extra)) {
            if (getIntent().getExtras() != null) {
                extra = getIntent().getExtras().getString("JMessageExtra");
            }
        }
        // Without any payload the method returns before reporting or routing anything.
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String msgId = jsonObject.optString(KEY_MSG_ID);
            // rom_type is cast to byte for reportNotificationOpened; optInt yields 0 when the key
            // is missing.
            byte romType = (byte) jsonObject.optInt(KEY_ROM_TYPE);
            String extras = jsonObject.optString(KEY_N_EXTRAS);
            // The open is reported before n_extras is parsed. A missing or malformed n_extras
            // therefore still counts the open, and the catch below then finishes the activity.
            JPushInterface.reportNotificationOpened(this, msgId, romType);
            JSONObject extraJson = new JSONObject(extras);

            routeNotification(this, extraJson);
        } catch (JSONException e) {
            finish();
        }
    }

    /**
     * Chooses the target in the same order as the receiver's routeNotification (info_id, then
     * industry_id, page, industry_id_list, else main). It finishes this activity once
     * PushRouter.route returns.
     */
    public void routeNotification(Context context, JSONObject json) {

        int type;
        String value = "";
        int[] intArrayIds = null;
        try {
            String infoId = json.getString("info_id");
            type = PushRouter.TYPE_INFO;
            value = infoId;
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                String industryId = json.getString("industry_id");
                type = PushRouter.TYPE_INDUSTRY;
                value = industryId;
            } catch (JSONException e1) {
                e.printStackTrace();
                try {
                    String pageType = json.getString("page");

                    value = pageType;
                    if (value.equals("coupon")) {
                        type = PushRouter.TYPE_COUPON;
                    } else {
                        type = PushRouter.TYPE_PAGE;
                    }
                } catch (JSONException e2) {
                    e.printStackTrace();
                    try {
                        JSONArray ids = json.getJSONArray("industry_id_list");
                        intArrayIds = new int[ids.length()];
                        for (int i = 0; i < ids.length(); i++) {
                            intArrayIds[i] = ids.getInt(i);
                        }
                        type = PushRouter.TYPE_INDUSTRY_LIST;
                    } catch (JSONException e4) {
                        e.printStackTrace();
                        type = PushRouter.TYPE_MAIN;
                    }
                }
            }
        }

        String messageId = "";
        try {
            messageId = json.getString("message_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushRouter.route(context, type, value, intArrayIds, messageId);
        finish();
    }
}
