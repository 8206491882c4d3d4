/*
 * Builds a daily token and sends two push-related reports in the background. Both reports read the
 * signed-in login from UserInfoManager, run their request on the io scheduler and discard the
 * response, only logging failures through the shared LOG consumer. Nothing waits for them or
 * retries them.
 */
package app.util;

import app.activity.UserInfoManager;
import app.net.Md5Utils;
import app.net.RetrofitClient2;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.Login;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Request helpers shared by the models: the access token and the fire-and-forget push reports.
 */
public class ApiHelper {

    /** The access token of the day: MD5 of today's date (yyyyMMdd). */
    public static String getDateToken() {
        // The date is formatted in the device's default time zone, so the token changes at local
        // midnight; Locale.US keeps the digits ASCII.
        return Md5Utils.md5(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /**
     * Binds the push registration id to the signed-in user; an empty id, or no user yet (the
     * binding screen sends the id with the phone), is not sent.
     */
    public static void uploadUserAction(String pushId) {
        if (pushId == null || pushId.isEmpty()) return;
        Login login = UserInfoManager.getInstance().getLogin();
        // An empty or missing phone counts as not signed in, so the request is skipped.
        if (login.getUser_phone() == null || login.getUser_phone().isEmpty()) return;
        RetrofitClient2.getInstance().createApi()
                .bindPushId(login.getUser_phone(), login.getUser_wechat_openid(), pushId)
                .subscribeOn(Schedulers.io())
                .subscribe(IGNORE, LOG);
    }

    /** Records that the push message was opened, with the time and the user's union id. */
    public static void reportUnionEvent(String messageId) {
        if (messageId == null || messageId.isEmpty()) return;
        Login login = UserInfoManager.getInstance().getLogin();
        RetrofitClient2.getInstance().createApi()
                .recordPush(messageId, System.currentTimeMillis(), login.getUser_wechat_unionid())
                .subscribeOn(Schedulers.io())
                .subscribe(IGNORE, LOG);
    }

    /**
     * Shared success handler that drops the response.
     */
    private static final Consumer<BaseBean> IGNORE = new Consumer<BaseBean>() {
        @Override
        public void accept(BaseBean bean) {
        }
    };

    /**
     * Shared error handler; without one, a failed request would go to RxJava's global error
     * handler instead of the log.
     */
    private static final Consumer<Throwable> LOG = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            Logger.error("ApiHelper", String.valueOf(throwable));
        }
    };
}
