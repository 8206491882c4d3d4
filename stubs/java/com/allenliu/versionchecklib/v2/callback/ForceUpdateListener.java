/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): set for a forced
 * update; called when the user turns the update dialog down.
 */
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
