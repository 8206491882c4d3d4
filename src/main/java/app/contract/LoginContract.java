/*
 * Declares the model, presenter and view roles for phone login: requesting an SMS code, logging
 * in, and binding a phone. The model and presenter methods match one to one. The view gets a
 * result with the phone and country code, the loaded Login, or a bind outcome.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Login;

public interface LoginContract {

    interface LoginModel {
        io.reactivex.Flowable<BaseObjectBean<String>> requestSmsCode(String phone_number, String country_code);

        /**
         * Takes an open_id on top of the phone, country code and SMS code; bindPhone takes the
         * same fields without it.
         */
        io.reactivex.Flowable<BaseObjectBean<Login>> login(String phone_number, String country_code, String sms_verify_code, String open_id);

        io.reactivex.Flowable<BaseBean> bindPhone(String phone_number, String country_code, String sms_verify_code);
    }

    interface LoginPresenter {
        void requestSmsCode(String phone_number, String country_code);

        void login(String phone_number, String country_code, String sms_verify_code, String open_id);

        void bindPhone(String phone_number, String country_code, String sms_verify_code);
    }

    interface LoginView extends MvpView {
        /**
         * Carries the phone number and country code back along with the flag and message.
         */
        void onLoginResult(boolean flag, String msg, String phone_number, String country_code);

        void onUserInfoLoaded(boolean flag, Login data, String msg);

        void onPhoneBound(boolean flag, String msg);

    }
}
