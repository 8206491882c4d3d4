/*
 * Implements the invite model with three methods. Each passes the phone to a different
 * RetrofitClient2 endpoint and returns its list of Invate records as a Flowable. No fields are
 * kept between calls.
 */
package app.api.impl;

import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.Invate;

import app.contract.InviteContract;
import app.net.RetrofitClient2;

import io.reactivex.Flowable;

public class InviteApiImpl implements InviteContract.InviteModel {
    @Override
    public Flowable<BaseArrayBean<Invate>> fetchInvites(String phone) {
        return RetrofitClient2.getInstance().createApi().getInviteUserList(phone);
    }

    @Override
    public Flowable<BaseArrayBean<Invate>> fetchInviteRecords(String phone) {
        return RetrofitClient2.getInstance().createApi().getInviteSuccessList(phone);
    }

    @Override
    public Flowable<BaseArrayBean<Invate>> fetchInviteRewards(String phone) {
        return RetrofitClient2.getInstance().createApi().getInviteExpiredList(phone);
    }
}
