/*
 * Passes extra-service payment and secretary-point calls to the service from RetrofitClient2 and
 * returns each Flowable unchanged. getPay and getZhifubaoPay take the same (cellphone, userPhone,
 * id) triple and differ only in the endpoint. One yields a Pay prepay result and the other a
 * ZhifubaoPay sign result. confirmOrder and getJumpData are keyed by an order identifier and a
 * phone.
 */
package app.api.impl;

import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.ZhifubaoPay;
import app.contract.PayContract;
import app.net.RetrofitClient2;

import io.reactivex.Flowable;

public class PayApi implements PayContract.PayModel {
    @Override
    public Flowable<BaseObjectBean<SecretaryDot>> getSecretaryDot(String cellphone) {
        return RetrofitClient2.getInstance().createApi().getSecretPointTotal(cellphone);
    }

    /**
     * ProductApi.getJumpData calls this same endpoint; here the two arguments are a user phone and
     * an order number.
     */
    @Override
    public Flowable<BaseObjectBean<JumpData>> getJumpData(String userPhone, String orderNo) {
        return RetrofitClient2.getInstance().createApi().jumpExtraServiceUrl(userPhone, orderNo);
    }

    @Override
    public Flowable<BaseObjectBean<Pay>> getPay(String cellphone, String userPhone, int id) {
        return RetrofitClient2.getInstance().createApi().getExtraServicePrepayId(cellphone, userPhone, id);
    }

    @Override
    public Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(String cellphone, String userPhone, int id) {
        return RetrofitClient2.getInstance().createApi().getExtraServiceAlipaySign(cellphone, userPhone, id);
    }

    @Override
    public Flowable<BaseBean> confirmOrder(String oid, int id, String userPhone) {
        return RetrofitClient2.getInstance().createApi().subscribeCustomize(oid, id, userPhone);
    }
}
