/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the app keys of the share platforms,
 * set once by the application (PlatformConfig.setWeixin(appId, appSecret)). The WeChat app id is
 * what shares to WeChat and WXCallbackActivity hand to the WeChat OpenSDK.
 */
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;
    private static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }

    public static String getWeixinAppSecret() {
        return weixinAppSecret;
    }
}
