/*
 * Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask), which no registry serves: a billing
 * stand-in. There is no Alipay here, so every payment comes back unpaid, as the real SDK answers
 * a payment the user did not complete: resultStatus "6001" (cancelled), empty result. Only a
 * test's own call to setResultForTest can make it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** FOR TESTS ONLY: the answer of every later payV2 until called again with null (back to unpaid). */
    public static synchronized void setResultForTest(String resultStatus, String result, String memo) {
        testResult = resultStatus == null ? null : result(resultStatus, result, memo);
    }

    /**
     * orderInfo and showPayLoading are ignored here, and the answer comes back at once; Alipay's
     * SDK uses orderInfo to start the payment, can show a loading view, and blocks until the user
     * finishes or leaves.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            if (testResult != null) {
                return new HashMap<>(testResult);
            }
        }
        return result("6001", "", "用户中途取消");
    }

    static Map<String, String> result(String resultStatus, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result == null ? "" : result);
        map.put("memo", memo == null ? "" : memo);
        return map;
    }
}
