/*
 * Implements the coupon model by passing each call to the service object from
 * RetrofitClient2.getInstance().createApi() and returning that service's Flowable unchanged. The
 * class keeps no state. The two payment methods take a phone, an id and a type string and differ
 * only in the endpoint they call. Listing, redeeming and paying with a coupon each call their own
 * endpoint. Only the coupon list adds the shared CommonParams fields itself.
 */
package app.api.impl;

import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.ZhifubaoPay;
import app.contract.CouponContract;
import app.net.RetrofitClient2;
import app.util.CommonParams;

import io.reactivex.Flowable;

import java.util.HashMap;

public class CouponApi implements CouponContract.CouponModel {
    @Override
    public Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(String userPhone, int id, String type) {
        return RetrofitClient2.getInstance().createApi().getCouponAlipaySign(userPhone, id, type);
    }

    @Override
    public Flowable<BaseObjectBean<Pay>> getPay(String userPhone, int id, String type) {
        return RetrofitClient2.getInstance().createApi().getCouponPrepayId(userPhone, id, type);
    }

    /**
     * The map starts empty, so the request carries only what CommonParams.addCommonParams puts
     * into it. The method takes no filter arguments of its own.
     */
    @Override
    public Flowable<BaseArrayBean<Coupon>> getCouponList() {
        HashMap<String, Object> map = new HashMap<>();
        CommonParams.addCommonParams(map);
        return RetrofitClient2.getInstance().createApi().getAvailableCouponList(map);
    }

    @Override
    public Flowable<BaseBean> useCoupon(String idList) {
        return RetrofitClient2.getInstance().createApi().getCouponOrderState(idList);
    }

    @Override
    public Flowable<BaseBean> bindCoupon(String userPhone, String couponCode) {
        return RetrofitClient2.getInstance().createApi().exchangeCoupon(userPhone, couponCode);
    }

    @Override
    public Flowable<BaseBean> payWithCoupon(String userPhone, int id, String couponCode) {
        return RetrofitClient2.getInstance().createApi().payCoupon(userPhone, id, couponCode);
    }
}
