package app.api.impl;

import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.Invate;

import app.contract.InviteContract;
import app.net.RetrofitClient2;

import io.reactivex.Observable;

/**
 * Invite model: the three calls go to different endpoints, yet each returns a list of Invate and
 * each is keyed only by the phone.
 */
public class InviteApiImpl implements InviteContract.InviteModel {
    @Override
    public Observable<BaseArrayBean<Invate>> fetchInvites(String phone) {
        return RetrofitClient2.getInstance().createApi().getInvites(phone);
    }

    @Override
    public Observable<BaseArrayBean<Invate>> fetchInviteRecords(String phone) {
        return RetrofitClient2.getInstance().createApi().getInviteRecords(phone);
    }

    @Override
    public Observable<BaseArrayBean<Invate>> fetchInviteRewards(String phone) {
        return RetrofitClient2.getInstance().createApi().getInviteRewards(phone);
    }
}
