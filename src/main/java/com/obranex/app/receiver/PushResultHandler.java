/*
 * One shared instance receives the push client's result callbacks and turns each into a single log
 * line; every handler builds a short text from the message's own fields and passes it to log,
 * which picks the level by error code.
 */
package com.obranex.app.receiver;

import android.content.Context;

import app.util.Logger;
import cn.jpush.android.api.JPushMessage;

/**
 * Takes the results of the push client's tag, alias, mobile-number and tag-check operations. The
 * app starts none of these operations itself, so a result is only logged: its sequence, error
 * code (0 is success) and the values it carries.
 */
public class PushResultHandler {

    private static final String TAG = "PushResultHandler";
    /**
     * Created eagerly with the class, so getInstance always returns the same object and never
     * null.
     */
    private static final PushResultHandler INSTANCE = new PushResultHandler();

    public static PushResultHandler getInstance() {
        return INSTANCE;
    }

    /**
     * No handler uses the context; only the message is read.
     */
    public void handleTagResult(Context context, JPushMessage message) {
        log("tags " + message.getTags(), message);
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        log("alias " + message.getAlias(), message);
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        log("mobile number " + message.getMobileNumber(), message);
    }

    public void handleTagCheckResult(Context context, JPushMessage message) {
        log("tag " + message.getCheckTag() + " bound: " + message.getTagCheckStateResult(), message);
    }

    /**
     * The sequence is logged in both branches so a result can be matched with the operation that
     * produced it; any nonzero code takes the error path.
     */
    private static void log(String what, JPushMessage message) {
        if (message.getErrorCode() == 0) {
            Logger.info(TAG, "sequence " + message.getSequence() + ": " + what);
        } else {
            Logger.error(TAG, "sequence " + message.getSequence() + " failed (" + message.getErrorCode() + "): " + what);
        }
    }
}
