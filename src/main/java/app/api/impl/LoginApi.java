/*
 * Passes login-related calls to the service from RetrofitClient2, and two of them add the fixed
 * "fes_app" argument. The endpoints differ in name from the methods: bindPhone goes to
 * sendVerificationCode, login to bindMobile and requestSmsCode to getImgVerification.
 */
package app.api.impl;

import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Login;
import app.contract.LoginContract;
import app.net.RetrofitClient2;

import io.reactivex.Flowable;

public class LoginApi implements LoginContract.LoginModel {
    @Override
    public Flowable<BaseBean> bindPhone(String mobile, String code, String eid) {
        return RetrofitClient2.getInstance().createApi().sendVerificationCode("fes_app",mobile, code, eid);
    }

    /**
     * The fixed value goes third, between the code and the device, which is the argument order
     * bindMobile takes.
     */
    @Override
    public Flowable<BaseObjectBean<Login>> login(String mobile, String code,String device, String plantForm) {
        return RetrofitClient2.getInstance().createApi().bindMobile(mobile, code,"fes_app",device,plantForm);
    }

    @Override
    public Flowable<BaseObjectBean<String>> requestSmsCode(String phone, String eid) {
        return RetrofitClient2.getInstance().createApi().getImgVerification(phone, eid);
    }
}
