/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): runs the update check.
 * executeMission sends the request (OkHttp, off the main thread) with the given method and
 * parameters, hands the answer to the app's listener on the main thread, and shows the UIData the
 * listener returns in the update dialog (UIActivity). Downloading the apk is not done here; the
 * notification/downloading-dialog/redownload settings are kept only.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.allenliu.versionchecklib.v2.ui.UIActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DownloadBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final RequestVersionBuilder request;
    private final RequestVersionListener listener;
    private ForceUpdateListener forceUpdateListener;
    private UIData uiData;
    private boolean showNotification = true;
    private boolean showDownloadingDialog = true;
    private boolean forceRedownload;

    DownloadBuilder(RequestVersionBuilder request, RequestVersionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public ForceUpdateListener getForceUpdateListener() {
        return forceUpdateListener;
    }

    public UIData getVersionBundle() {
        return uiData;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public void executeMission(final Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler main = new Handler(Looper.getMainLooper());
        Request httpRequest;
        try {
            httpRequest = buildRequest();
        } catch (RuntimeException e) {
            failure(main, "bad update request: " + e.getMessage());
            return;
        }
        CLIENT.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(main, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        failure(main, "HTTP " + response.code() + " " + response.message());
                        return;
                    }
                    final String body = response.body() == null ? "" : response.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            uiData = listener.onRequestVersionSuccess(body);
                            if (uiData != null) {
                                UIActivity.show(appContext, DownloadBuilder.this);
                            }
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request buildRequest() {
        HttpUrl url = HttpUrl.get(request.requestUrl);
        Map<String, Object> params = request.requestParams;
        if (request.requestMethod == HttpRequestMethod.GET) {
            HttpUrl.Builder builder = url.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            return new Request.Builder().url(builder.build()).get().build();
        }
        RequestBody body;
        if (request.requestMethod == HttpRequestMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            body = form.build();
        } else {
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new JSONObject(params).toString());
        }
        return new Request.Builder().url(url).post(body).build();
    }

    private void failure(Handler main, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestVersionFailure(message);
            }
        });
    }
}
