/*
 * Central constants: stored and passed keys, package names of other apps, web page addresses and
 * provider API endpoints. The endpoint strings are derived from apiBaseUrl during static
 * initialisation, and RetrofitClient2 uses providerApiUrl as its base URL. getInfoDetailUrl and
 * getNewsDetailUrl build per-user addresses at call time.
 */
package app.util;

import app.activity.UserInfoManager;

public class AppConfig {

    public static final String APP_VERSION_CODE_KEY = "app_version_code";
    public static final String LAST_UPDATE_TIME_KEY = "last_update_time";
    public static final String LAST_UPDATE_VERSION_CODE_KEY = "last_update_versioncode";
    public static final String WECHAT_ORIGIN_ID = "YOUR_WECHAT_ORIGIN_ID";
    public static final String subIndustryPath = "pages/component/one_sub_industry?id=";
    public static final String placeholderUrl = "https:wwww.baidu.com";
    public static final String shareUrl = "http://api.example/fesecretary_app_web/share.html";
    public static final String recommendUrl = "http://api.example/fesecretary_app_web/recommend.html";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String SERVICE_FEE_NAME = "Service Fee";
    public static final String DAILY_REPORT_BOTTOM_KEY = "daily_report_detail_bottom";
    public static final String IS_QUESTIONNAIRE_API_KEY = "is_ruquest_naire_api";

    public static final String userAgreementUrl = "https://webapp.example/fesecretary_app_web/user_agreement.html";
    public static final String privacyAgreementUrl = "https://webapp.example/fesecretary_app_web/user_privacy_agreement.html";
    /**
     * Prefix for every apiBaseUrl-based URL below; those are built once at class initialisation.
     * The system property app.apiBaseUrl, when set before then, points them at another server.
     */
    private static String apiBaseUrl = System.getProperty("app.apiBaseUrl", "https://api.example/");
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";



    public static final String PLATFORM = "android";

    public static final String shareWxPayUrl = "http://webapp.example/wx-pay/fes-share/";
    public static final String bonusUrl = "http://webapp.example/fesecretary_app_web/get_bonus.html";
    public static final String couponUrl = "http://webapp.example/fesecretary_app_web/get_coupon.html";
    public static final String chatUrl = "http://www.portal.example/chat";
    public static final String articleUrl = "https://webapp.example/web/article/5d523a4856018c006f8398d7";
    public static final String logoutUrl = "http://webapp.example/fesecretary_app_web/logout.html";
    public static final String ORDER_ID_KEY = "order_id";
    public static final String COUPON_ORDER_ID_KEY = "coupon_order_id";
    public static final String imUrl = "http://im.example/Web/im.aspx?_=t&accountid=104031";

    // Baseurl
    private static String providerViewV1Url = apiBaseUrl + "provider/view/v1/";
    private static String providerViewUrl = apiBaseUrl + "provider/view/";
    /**
     * Not final. RetrofitClient2 copies it when its single instance is constructed, so a later
     * assignment does not reach an existing client.
     */
    public static String providerApiUrl = apiBaseUrl + "provider/api/";
    // Major terms and agreement
    public static final String subscriptionAgreementUrl = providerViewV1Url + "fes-term-config?term=subscription_agreement_html";
    public static final String withdrawalsRuleUrl = providerViewV1Url + "fes-term-config?term=withdrawals_rule_html";
    /**
     * Same address as subscriptionAgreementUrl.
     */
    public static final String subscriptionAgreementAltUrl = providerViewV1Url + "fes-term-config?term=subscription_agreement_html";
    public static final String exchangeRuleUrl = providerViewV1Url + "fes-term-config?term=exchange_rule_html";
    public static final String additionAgreementUrl = providerViewV1Url + "fes-term-config?term=addition_agreement_html";
    /**
     * Ends with user_phone=, so callers append the phone number directly.
     */
    public static final String bindPhoneUrl = apiBaseUrl + "fesecretary_app_web/to_be_fesecretary.html?user_phone=";

    public static final String aboutUrl = apiBaseUrl + "fesecretary_app_web/about_fesecretary.html";

    /**
     * The info detail base uses the v2 path under providerViewUrl, while the news detail base uses
     * the v1 view path.
     */
    private static final String infoDetailBase = providerViewUrl + "v2/fes-info-detail/";
    private static final String newsDetailBase = providerViewV1Url + "fes-news-detail/";

    public static final String onlineUpdateUrl = providerApiUrl + "v1/fes-update-online";


    /**
     * Same address as exchangeRuleUrl.
     */
    public static final String exchangeRuleAltUrl = providerViewV1Url + "fes-term-config?term=exchange_rule_html";


    public static String getInfoDetailUrl(String info_id) {
        // Reads the phone from UserInfoManager's current login and a fresh token from
        // ApiHelper.getDateToken on every call, and appends both as they are. Example: info_id abc
        // gives infoDetailBase followed by abc?phone=<phone>&access_token=<token>.
        return infoDetailBase + info_id + "?phone=" + UserInfoManager.getInstance().getLogin().getUser_phone() + "&access_token=" + ApiHelper.getDateToken();
    }

    public static String getNewsDetailUrl(int newsId){
        // Unlike getInfoDetailUrl, this adds only the phone and no access token. newsId is
        // appended in decimal.
        return newsDetailBase + newsId + "?phone=" + UserInfoManager.getInstance().getLogin().getUser_phone();
    }

    public static String shareUrlFor(boolean recommend){
        // true selects recommendUrl and false selects shareUrl.
        return recommend ? recommendUrl : shareUrl;
    }

}
