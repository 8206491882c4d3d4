/*
 * Declares the model, presenter and view roles for coupon listing, binding, use and coupon-based
 * payment. Model methods return RxJava Flowable streams of wrapped beans, presenter methods return
 * nothing, and each view callback takes a boolean flag and a message string, plus a payload where
 * the model has one.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.ZhifubaoPay;

import java.util.List;

public interface CouponContract {

    interface CouponModel {
        /**
         * couponId is an int here, while useCoupon takes a String id.
         */
        io.reactivex.Flowable<BaseObjectBean<Pay>> getPay(String token, int couponId, String payType);

        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(String token, int couponId, String payType);

        io.reactivex.Flowable<BaseArrayBean<Coupon>> getCouponList();

        io.reactivex.Flowable<BaseBean> useCoupon(String couponId);

        /**
         * The argument order is coupon then token, the reverse of the presenter's bindCoupon, so
         * forwarding between them must swap the two.
         */
        io.reactivex.Flowable<BaseBean> bindCoupon(String coupon, String token);

        io.reactivex.Flowable<BaseBean> payWithCoupon(String phone_number, int serialNumber, String token);
    }

    interface CouponPresenter {
        void getPay(String token, int couponId, String payType);

        void getZhifubaoPay(String token, int couponId, String payType);

        void getCouponList();

        void payWithCoupon(String phone_number, int serial_number, String token);

        void bindCoupon(String token, String coupon);

        void useCoupon(String couponId);
    }

    interface CouponView extends MvpView {
        void onPayLoaded(boolean flag, String msg, Pay pay);

        void onZhifubaoPayLoaded(boolean flag, String msg, ZhifubaoPay zhifubaoPay);

        void onCouponListLoaded(boolean flag, String msg, List<Coupon> couponList);

        void onCouponUsed(boolean flag, String msg);

        void onCouponBound(boolean flag, String msg);

        void onCouponCancelled(boolean flag, String msg);
    }
}
