/*
 * Receives JPush broadcasts. A new registration ID is passed to ApiHelper. For an opened
 * notification, extrasToJson parses the extras JSON and routeNotification turns it into a target
 * type and value for PushRouter.route. Keys are checked in a fixed priority order, so a payload
 * carrying several keys is routed by the first one found. Any exception while handling a broadcast
 * is caught and dropped.
 */
package com.obranex.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import app.util.ApiHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Bundle bundle = intent.getExtras();

            // Other actions, such as received messages, match neither branch and are ignored.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                ApiHelper.uploadUserAction(regId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                //打开自定义的Activity

                routeNotification(context, extrasToJson(bundle));
            }
        } catch (Exception e) {

        }
    }

    // 拼接所有的 intent extra 数据
    private static String describeBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Builds one line per extra. The notification ID is read as an int and the connection
        // change as a boolean so they print as a number and a boolean. The extras JSON is expanded
        // to one line per inner key, e.g. extras {"page":"coupon"} adds "key:<extras key name>,
        // value: [page - coupon]".
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    continue;
                }

                // If the extras text is not valid JSON it adds nothing, and the loop goes on with
                // the next key.
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Returns true for null, empty or whitespace-only text: "  " gives true, " a " gives false.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else if (str.length() == 0) {
            return true;
        } else {
            return str.trim().length() == 0;
        }
    }

    // 获取通知的extra 字段数据，并转成json
    private JSONObject extrasToJson(Bundle bundle) {
        String extras_json = "";
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                extras_json = bundle.getString(key);
            }
        }
        JSONObject json_object;
        try {
            // When no extras entry parses as a JSON object, an empty object is returned.
            // routeNotification then finds none of its keys and routes to the main screen.
            json_object = new JSONObject(extras_json);
        } catch (JSONException e) {
            json_object = new JSONObject();
        }
        return json_object;
    }

    public void routeNotification(Context context, JSONObject json) {

        int type;
        String value = "";
        int[] intArrayIds = null;
        // Keys are tried in the order info_id, industry_id, page, industry_id_list. Each getString
        // or getJSONArray throws when its key is missing, moving on to the next. For
        // {"industry_id":"12","page":"coupon"} the result is TYPE_INDUSTRY with value "12". With
        // none of the keys the type is TYPE_MAIN.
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
                    // A page of "coupon" opens the coupon list. Any other page name is kept as the
                    // value under TYPE_PAGE.
                    if (value.equals("coupon")) {
                        type = PushRouter.TYPE_COUPON;
                    } else {
                        type = PushRouter.TYPE_PAGE;
                    }
                } catch (JSONException e2) {
                    e.printStackTrace();
                    try {
                        JSONArray ids = json.getJSONArray("industry_id_list");
                        // A non-integer element makes getInt throw, which drops the list and
                        // routes to the main screen instead.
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

        // message_id is optional; without it messageId keeps its initial value.
        String messageId = "";
        try {
            messageId = json.getString("message_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushRouter.route(context, type, value, intArrayIds, messageId);
    }
}
