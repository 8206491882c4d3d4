/*
 * Declares the sign screen's flow, which also loads tasks, sign data, banners, banner jump targets
 * and a SecretaryDot. Callback methods are keyed mostly by user id or phone number. The model
 * returns BaseObjectBean, BaseArrayBean or, for submitSign, a bare BaseBean, each as an RxJava
 * Flowable. Every view method receives an ok flag and message with its payload.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.Sign;
import com.obranex.app.bean.SignData;
import com.obranex.app.bean.TaskData;

import java.util.List;

public interface SignContract {
    interface SignCallback {
        void onSignLoaded(String userId);
        /**
         * Takes a sign id and a user id, while submitSign takes a user id and a device code; both
         * take two Strings, so the compiler does not catch a swapped order.
         */
        void onSignSubmitted(String signId, String userId);
        void onSignDataLoaded(String phoneNumber);
        void onSignBannerClicked(Banner banner, String userId, String phoneNumber);
        void onSecretaryLoaded(String userId);
        void onBannersLoaded(String phoneNumber);
        /**
         * Takes a token and a boolean, unlike the other callbacks, which take only String or
         * Banner arguments.
         */
        void onTaskStatusChanged(String token, boolean isRefresh);
    }
    interface SignView extends MvpView {
        void showSign(boolean ok, String msg, Sign sign);
        void showTaskResult(boolean ok, String msg);
        void showTasks(boolean ok, String msg, List<TaskData> taskDataList);
        void showSignData(boolean ok, String msg, SignData signData);
        void showBanners(boolean ok, List<Banner> bannerList, String msg);
        /**
         * Returns the phone number and the Banner alongside the JumpData, the same pair that
         * onSignBannerClicked receives.
         */
        void showJump(boolean ok, String msg, String phoneNumber, JumpData jumpData, Banner banner);
        void showSecretary(boolean ok, String msg, SecretaryDot secretaryDot);
    }

    interface SignModel {
        /**
         * The only model method here that yields a bare BaseBean with no typed payload.
         */
        io.reactivex.Flowable<BaseBean> submitSign(String userId,
                                        String deviceCode);

        io.reactivex.Flowable<BaseArrayBean<TaskData>> fetchTasks(
                String userId);
        io.reactivex.Flowable<BaseObjectBean<Sign>> fetchSign(String userId);

        /**
         * Same signature shape and payload as SecretaryModel.fetchSecretary, but keyed by a user
         * id String.
         */
        io.reactivex.Flowable<BaseObjectBean<SecretaryDot>> fetchSecretary(String userId);

        io.reactivex.Flowable<BaseArrayBean<Banner>> fetchBanners(String userId);

        io.reactivex.Flowable<BaseObjectBean<SignData>> fetchSignData(String userId);

        /**
         * Takes the banner as a String, while onSignBannerClicked holds a Banner object.
         */
        io.reactivex.Flowable<BaseObjectBean<JumpData>> fetchJumpData(String appId, String banner);
    }
}
