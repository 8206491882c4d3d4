/*
 * Implements the sign-in and task model as seven one-line wrappers over the RetrofitClient2 API.
 * Each forwards its arguments to one endpoint and returns that endpoint's Flowable unchanged. The
 * class keeps no fields. fetchSecretary, fetchJumpData and fetchBanners call the same endpoints
 * that SecretaryApiImpl and CouponApiImpl use.
 */
package app.api.impl;

import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.Sign;
import com.obranex.app.bean.SignData;
import com.obranex.app.bean.TaskData;

import app.contract.SignContract;
import app.net.RetrofitClient2;

import io.reactivex.Flowable;

public class SignApiImpl implements SignContract.SignModel {
    @Override
    public Flowable<BaseObjectBean<Sign>> fetchSign(String phone) {
        return RetrofitClient2.getInstance().createApi().completeSign(phone);
    }

    @Override
    public Flowable<BaseBean> submitSign(String phone, String index) {
        return RetrofitClient2.getInstance().createApi().inviteSecretPointUser(phone,index);
    }

    @Override
    public Flowable<BaseArrayBean<TaskData>> fetchTasks(String user_phone) {
        return RetrofitClient2.getInstance().createApi().getSecretPointTaskList(user_phone);
    }

    @Override
    public Flowable<BaseObjectBean<SecretaryDot>> fetchSecretary(String user_phon) {
        return RetrofitClient2.getInstance().createApi().getSecretPointTotal(user_phon);
    }

    @Override
    public Flowable<BaseObjectBean<JumpData>> fetchJumpData(String type, String user_phone) {
        return RetrofitClient2.getInstance().createApi().jumpExtraServiceUrl(type,user_phone);
    }

    @Override
    public Flowable<BaseArrayBean<Banner>> fetchBanners(String user_phone) {
        return RetrofitClient2.getInstance().createApi().getCarousel(user_phone);
    }

    @Override
    public Flowable<BaseObjectBean<SignData>> fetchSignData(String user_phone) {
        // Reads the sign list for the phone through getSignList, a separate endpoint from the
        // completeSign call made by fetchSign.
        return RetrofitClient2.getInstance().createApi().getSignList(user_phone);
    }
}
