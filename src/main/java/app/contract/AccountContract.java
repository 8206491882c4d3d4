/*
 * Groups the account flow's three roles as nested interfaces. A callback takes registration and
 * token requests, a view shows their outcomes, and a model returns RxJava Flowable streams of
 * response wrappers.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;

public interface AccountContract {
    interface AccountCallback {
        void onTokenFetched(String phone, String data, String userId, String deviceId);
        void onRegistered(String phone, String code, String data, String userId, String deviceId, String industryId);
    }

    interface AccountView extends MvpView {
        /**
         * Carries both an ok flag and a message, so a successful and a failed registration are
         * reported through this one method; showToken has neither a message nor an ok flag.
         */
        void showRegistered(boolean ok, String phone, String password, String otp, String token, String msg);
        void showToken(boolean isRegistered, String phone, String password, String otp);
    }

    interface AccountModel {
        /**
         * Yields a bare BaseBean with no typed payload, while fetchToken wraps a String payload in
         * BaseObjectBean.
         */
        io.reactivex.Flowable<BaseBean> register(String phone, String dummyOtp, String password, String otp, String message, String token);
        io.reactivex.Flowable<BaseObjectBean<String>> fetchToken(String dataID, String vcID, String deviceId, String deviceCode);
    }
}
