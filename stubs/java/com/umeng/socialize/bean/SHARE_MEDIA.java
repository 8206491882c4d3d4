/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the share
 * platforms the app names, each with the package of the app that shares to it.
 */
package com.umeng.socialize.bean;

/**
 * Only three platforms are listed here, while the SDK's enum names many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** Package of the client app that this platform shares through. */
    public String getAppPackage() {
        return appPackage;
    }
}
