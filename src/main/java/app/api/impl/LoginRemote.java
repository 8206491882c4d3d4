/*
 * Implements the login model by forwarding to the RetrofitClient2 API. Each method adds its own
 * fixed string argument, which callers never supply.
 */
package app.api.impl;

import app.contract.LoginContract2;
import app.net.RetrofitClient2;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.Login;

import io.reactivex.Flowable;

public class LoginRemote implements LoginContract2.LoginModel {

        @Override
        public Flowable<BaseObjectBean<Banner>> fetchBanner() {
                return RetrofitClient2.getInstance().createApi().getTermBanner("app_cover");
        }

        @Override
        public Flowable<BaseObjectBean<Login>> login(String phone, String code, String type, String access_token, String open_id, String device_id) {
                // The six caller values pass through in order, with "fes_app" appended as the
                // seventh argument.
                return RetrofitClient2.getInstance().createApi().getUserInfo(phone, code, type, access_token, open_id, device_id, "fes_app");
        }

        @Override
        public Flowable<BaseObjectBean<IndustryObject>> fetchIndustryObject() {
                // An empty string is passed as the only argument.
                return RetrofitClient2.getInstance().createApi().getFesConfig("");
        }
}
