/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the entry point of sharing and of the
 * WeChat sign-in.
 *
 * Sharing: isInstall answers whether the platform's client app is installed (PackageManager).
 * A share to a platform whose app is missing reports onError with a "not installed" throwable. A
 * share to WeChat goes to the WeChat OpenSDK (app id from PlatformConfig.setWeixin) and its answer
 * comes back through WXCallbackActivity; a share to QQ goes to the QQ app as an ACTION_SEND and
 * its answer comes back through onActivityResult. A request the client does not take reports
 * onError.
 *
 * WeChat sign-in: getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener) answers with the
 * WeChat account set for this machine: setWeixinAccount(map) (for the start and for tests), or
 * else the system properties "umeng.weixin.<key>". Keys: openid, unionid, name, iconurl, gender,
 * city, province, country, accessToken. Without an openid it reports onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Request code of a share handed to the QQ app; its answer arrives in onActivityResult. */
    public static final int REQUEST_QQ_SHARE = 10103;
    private static final String[] ACCOUNT_KEYS = {"openid", "unionid", "name", "iconurl", "gender",
            "city", "province", "country", "accessToken"};

    private static Map<String, String> weixinAccount;
    private static SHARE_MEDIA pendingPlatform;
    private static UMShareListener pendingListener;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    /**
     * Returns a new object on each call, where the SDK hands back one shared instance. The pending
     * share sits in static fields, so any instance's onActivityResult or onWeixinResp still
     * reaches it.
     */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** Sets (or with null clears) the WeChat account that the sign-in answers with. */
    public static synchronized void setWeixinAccount(Map<String, String> account) {
        weixinAccount = account == null ? null : new HashMap<>(account);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            (activity != null ? activity : context).getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Gets the user info of the platform's signed-in account (WeChat only). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        Map<String, String> account = weixinAccount();
        if (platform != SHARE_MEDIA.WEIXIN || TextUtils.isEmpty(account.get("openid"))) {
            listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new Throwable(
                    platform == SHARE_MEDIA.WEIXIN ? "授权失败: no WeChat account is set" : "授权失败: " + platform + " sign-in is not offered"));
            return;
        }
        Map<String, String> data = new HashMap<>(account);
        data.put("uid", TextUtils.isEmpty(account.get("unionid")) ? account.get("openid") : account.get("unionid"));
        data.put("screen_name", account.get("name"));
        data.put("profile_image_url", account.get("iconurl"));
        data.put("access_token", account.get("accessToken"));
        listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
    }

    /** Hands the answer of the QQ app to the pending share. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_QQ_SHARE && pendingPlatform == SHARE_MEDIA.QQ) {
            // The returned intent is ignored and every result code other than RESULT_OK counts as
            // a cancel, whereas the SDK reads QQ's answer from that intent.
            finishPending(resultCode == Activity.RESULT_OK ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL, null);
        }
    }

    /** Hands WeChat's answer (a SendMessageToWX.Resp) to the pending share; called by WXCallbackActivity. */
    public static void onWeixinResp(BaseResp resp) {
        // Only share answers are taken. The SDK also gets WeChat's sign-in answer here, but that
        // answer never comes in this stub, because its sign-in reads the preset account instead of
        // asking WeChat.
        if (resp instanceof SendMessageToWX.Resp && pendingPlatform != null && pendingPlatform != SHARE_MEDIA.QQ) {
            finishPending(resp.errCode, resp.errStr);
        }
    }

    void doShare(ShareAction action) {
        SHARE_MEDIA platform = action.platform;
        UMShareListener listener = action.listener;
        if (listener != null) {
            listener.onStart(platform);
        }
        if (platform == null || !isInstall(action.activity, platform)) {
            if (listener != null) {
                listener.onError(platform, new Throwable("错误码：2008 错误信息：没有安装应用 "
                        + (platform == null ? "(no platform)" : platform.getAppPackage() + " is not installed")));
            }
            return;
        }
        synchronized (UMShareAPI.class) {
            pendingPlatform = platform;
            pendingListener = listener;
        }
        boolean sent;
        try {
            sent = platform == SHARE_MEDIA.QQ ? shareToQQ(action) : shareToWeixin(action);
        } catch (RuntimeException e) {
            sent = false;
        }
        if (!sent) {
            finishPending(BaseResp.ErrCode.ERR_SENT_FAILED, platform.getAppPackage() + " did not take the share");
        }
    }

    private boolean shareToWeixin(ShareAction action) {
        String appId = PlatformConfig.getWeixinAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(action.activity, appId);
        api.registerApp(appId);
        BaseMediaObject media = action.media;
        WXMediaMessage message = new WXMediaMessage();
        if (media instanceof UMMin) {
            WXMiniProgramObject min = new WXMiniProgramObject();
            min.webpageUrl = media.toUrl();
            min.userName = ((UMMin) media).getUserName();
            min.path = ((UMMin) media).getPath();
            message.mediaObject = min;
        } else if (media instanceof UMWeb) {
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = media.toUrl();
            message.mediaObject = web;
        } else if (media instanceof UMImage) {
            Bitmap bitmap = ((UMImage) media).asBitmap();
            WXImageObject image = bitmap != null ? new WXImageObject(bitmap) : new WXImageObject();
            if (bitmap == null) {
                image.setImagePath(media.toUrl());
            }
            message.mediaObject = image;
        } else {
            WXTextObject text = new WXTextObject();
            text.text = action.text;
            message.mediaObject = text;
        }
        message.description = action.text;
        if (media != null) {
            message.title = media.getTitle();
            if (media.getDescription() != null) {
                message.description = media.getDescription();
            }
            Bitmap thumb = media.getThumbImage() != null ? media.getThumbImage().asBitmap() : null;
            if (thumb != null && thumb.getWidth() > 0) {
                message.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, Math.max(1, 120 * thumb.getHeight() / thumb.getWidth()), true));
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = action.platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    private boolean shareToQQ(ShareAction action) {
        BaseMediaObject media = action.media;
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{media == null ? null : media.getTitle(), media == null ? null : media.getDescription(),
                media == null ? null : media.toUrl(), action.text}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(SHARE_MEDIA.QQ.getAppPackage())
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        Bitmap bitmap = media instanceof UMImage ? ((UMImage) media).asBitmap() : null;
        if (bitmap != null) {
            String uri = MediaStore.Images.Media.insertImage(action.activity.getContentResolver(), bitmap, media.getTitle(), media.getDescription());
            if (uri != null) {
                intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            }
        }
        try {
            action.activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static void finishPending(int errCode, String errStr) {
        SHARE_MEDIA platform;
        UMShareListener listener;
        synchronized (UMShareAPI.class) {
            platform = pendingPlatform;
            listener = pendingListener;
            pendingPlatform = null;
            pendingListener = null;
        }
        if (listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onResult(platform);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel(platform);
        } else {
            listener.onError(platform, new Throwable("错误码：" + errCode + " 错误信息：" + errStr));
        }
    }

    private static synchronized Map<String, String> weixinAccount() {
        Map<String, String> account = new HashMap<>();
        for (String key : ACCOUNT_KEYS) {
            String value = weixinAccount != null ? weixinAccount.get(key) : System.getProperty("umeng.weixin." + key);
            if (value != null) {
                account.put(key, value);
            }
        }
        return account;
    }
}
