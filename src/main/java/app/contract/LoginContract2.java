/*
 * Declares the login flow. One callback submits the login with device and code values, and two
 * load a banner and an industry object with no arguments. Each model method returns a
 * BaseObjectBean Flowable whose payload type matches one view method.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.Login;

public interface LoginContract2 {
    interface LoginCallback {
        void onLoginSubmitted(String bindCode, String phone, String requestType, String deviceId, String code, String bId);
        void onBannersLoaded();
        void onIndustryObjectLoaded();
    }

    interface LoginView extends MvpView {
        void showLogin(boolean ok, Login login, String msg);
        void showBanner(boolean ok, Banner banner, String msg);
        void showIndustryObject(boolean ok, IndustryObject industryObject, String msg);
    }

    interface LoginModel {
        /**
         * Both this and onLoginSubmitted take six Strings, so arguments passed in the wrong order
         * still compile.
         */
        io.reactivex.Flowable<BaseObjectBean<Login>> login(String bindCode, String deviceId, String requestType, String deviceId1, String code, String GT_JSON);
        io.reactivex.Flowable<BaseObjectBean<Banner>> fetchBanner();
        io.reactivex.Flowable<BaseObjectBean<IndustryObject>> fetchIndustryObject();
    }
}
