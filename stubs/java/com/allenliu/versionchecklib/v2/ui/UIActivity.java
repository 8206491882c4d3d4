/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): the update dialog. It
 * runs as its own (translucent) activity, as the library's does, because the check is started
 * with the application context; the manifest declares it. "Update" hands the apk's URL to the
 * system (no download here); turning a forced update down calls the ForceUpdateListener.
 */
package com.allenliu.versionchecklib.v2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public class UIActivity extends Activity {
    private static DownloadBuilder current;
    private boolean updateChosen;

    public static void show(Context context, DownloadBuilder builder) {
        current = builder;
        context.startActivity(new Intent(context, UIActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DownloadBuilder builder = current;
        if (builder == null || builder.getVersionBundle() == null) {
            finish();
            return;
        }
        final UIData data = builder.getVersionBundle();
        new AlertDialog.Builder(this)
                .setTitle(data.getTitle())
                .setMessage(data.getContent())
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateChosen = true;
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDownloadUrl())));
                        } catch (ActivityNotFoundException | NullPointerException e) {
                            // nothing on this machine opens the apk's URL
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!updateChosen && builder.getForceUpdateListener() != null) {
                            builder.getForceUpdateListener().onShouldForceUpdate();
                        }
                        current = null;
                        finish();
                    }
                })
                .show();
    }
}
