/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): gets the update
 * request's answer on the main thread; a non-null UIData is shown in the update dialog.
 */
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
