/*
 * Turns a chosen push target into navigation. route checks whether MainActivity is running. If it
 * is not, the target is stored in the static PendingRoute fields and the launcher StartActivity is
 * started. If it is, the message ID is reported through ApiHelper, and dispatchTarget starts the
 * matching screen or posts a "to_main" event. PendingRoute is shared static state, so only one
 * pending route exists at a time.
 */
package com.obranex.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obranex.app.activity.IndustryRemarkActivity;
import com.obranex.app.activity.MainActivity;
import com.obranex.app.activity.MyCouponActivity;
import com.obranex.app.activity.RemarkActivity;
import com.obranex.app.activity.StartActivity;
import app.activity.ActivityStackManager;
import app.util.ApiHelper;
import com.obranex.app.widget.bus.EventBus;

public class PushRouter {

    // Route kept while MainActivity is not running, set before StartActivity is launched
    public static class PendingRoute{
        public static String targetValue;
        /**
         * -1 marks no pending target: it is the start value and what reset restores, and no TYPE
         * code uses it.
         */
        public static int targetType = -1;
        public static String messageId;
        public static int[] industryIds=null;

        public static void reset(){
            targetType = -1;
            targetValue = "";
            messageId = "";
            industryIds=null;
        }
    }

    /**
     * Type codes produced by the notification routers and switched on in dispatchTarget.
     */
    public static final int TYPE_MAIN = 1000;
    public static final int TYPE_INFO = 1004;
    public static final int TYPE_INDUSTRY = 1005;
    public static final int TYPE_COUPON = 1006;
    public static final int TYPE_INDUSTRY_LIST = 1007;
    public static final int TYPE_PAGE = 1008;
    /**
     * KEY_INFO_ID and KEY_INDUSTRY_ID are also the extra names used when starting the detail
     * screens.
     */
    public static final java.lang.String KEY_INFO_ID = "info_id";
    public static final java.lang.String KEY_INDUSTRY_ID = "industry_id";
    public static final java.lang.String KEY_PAGE = "page";
    public static final java.lang.String KEY_INDUSTRY_ID_LIST = "industry_id_list";

    public static void route(Context context, int type, String value, int[] ids, String messageId) {
        // Any exception is caught here, including a NumberFormatException from a non-numeric
        // industry ID, so a bad target opens nothing.
        try {
            if(!ActivityStackManager
                    .isActivityRunning(context, MainActivity.class)){
                launchStart(context, type, value, ids, messageId);

            }else{
                // The message ID is reported only on this branch; the other branch keeps it in
                // PendingRoute instead.
                reportMessageId(messageId);
                dispatchTarget(context, value, ids, type);
            }
        } catch (Exception e) {

        }
    }

    private static void startCouponPage(Context context) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_mine", true);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK is needed on each start here because the context may belong to a
        // broadcast receiver, which is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void startIndustryRemark(Context context, String value) {
        Intent intent = new Intent(context, IndustryRemarkActivity.class);
        Bundle bundle = new Bundle();
        // The industry ID arrives as a string and is passed on as an int, e.g. "12" becomes 12.
        bundle.putInt(KEY_INDUSTRY_ID, Integer.parseInt(value));
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public static void startRemark(Context context, String value) {
        Intent intent = new Intent(context, RemarkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INFO_ID, value);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void dispatchTarget(Context context,String value,int[] ids,int type) {
        switch (type) {
            case TYPE_COUPON:
                startCouponPage(context);
                break;
            case TYPE_INFO:
                startRemark(context, value);
                break;
            case TYPE_INDUSTRY:
                startIndustryRemark(context, value);
                break;
            case TYPE_MAIN:
                startMain(context);
                break;
            case TYPE_INDUSTRY_LIST:
                // Only the first ID of the list is posted to the main screen; an empty or missing
                // list does nothing.
                if(ids!=null && ids.length>0) {
                    EventBus.getInstance().post("to_main", ids[0]);
                }
                break;
            case TYPE_PAGE:
                // MainActivity is brought up first, then the refresh event is posted; the page
                // value is not used here.
                context.startActivity(new Intent(context,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                EventBus.getInstance().post("to_main","watch_refresh_remind");
                break;
            default:
                break;
        }
    }

    public static void reportMessageId(String messageId) {
        ApiHelper.reportUnionEvent(messageId);
    }

    private static void launchStart(Context context, int type, String value, int[] ids, String messageId){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP clears activities above an existing StartActivity in the task rather than
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, StartActivity.class);
        // Each call overwrites all four fields, so only the latest pending route is kept.
        PendingRoute.targetType = type;
        PendingRoute.targetValue = value;
        PendingRoute.messageId = messageId;
        PendingRoute.industryIds = ids;
        context.startActivity(intent);
    }
}
