/*
 * Stand-in for Alipay's SDK (com.alipay.sdk.app.AuthTask), which no registry serves: there is no
 * Alipay here, so every authorisation comes back not authorised, as the real SDK answers one the
 * user did not complete: resultStatus "6001", empty result. Only a test's own call to
 * setResultForTest can make it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> testResult;
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** FOR TESTS ONLY: the answer of every later authV2 until called again with null (back to refused). */
    public static synchronized void setResultForTest(String resultStatus, String result, String memo) {
        testResult = resultStatus == null ? null : PayTask.result(resultStatus, result, memo);
    }

    /**
     * authInfo and isShowLoading are ignored here, and the answer comes back at once; Alipay's SDK
     * uses authInfo to start the authorisation, can show a loading view, and waits for the user
     * before returning.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        synchronized (AuthTask.class) {
            if (testResult != null) {
                return new HashMap<>(testResult);
            }
        }
        return PayTask.result("6001", "", "用户中途取消");
    }
}
