/*
 * Declares the coupon screen's callback, view and model interfaces. Callback methods take the
 * user's inputs, and model methods return RxJava Flowable streams wrapping server responses. Every
 * view method receives an ok flag plus a message alongside any payload. Lists arrive in
 * BaseArrayBean and single objects in BaseObjectBean, while receiving or exchanging a coupon
 * returns a bare BaseBean.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.InvalidCoupon;
import com.obranex.app.bean.JumpData;

import java.util.List;

public interface CouponContract2 {
    interface CouponCallback {
        void onCouponUsed(String infoType, long time);
        void onCouponsClaimed(String userId, int[] couponIds);
        void onCouponExchanged(String code, String type);
        void onBannersLoaded( String phoneNumber);
        void onBannerClicked(int bannerId, Banner banner, String type, String classID);
        void onCouponReceived(String jsonText, int couponId, int position);

    }
    interface CouponView extends MvpView {
        /**
         * The long time argument has the same type as the one taken by fetchInvalidCoupons and
         * onCouponUsed.
         */
        void showInvalidCoupons(long time, boolean ok, String msg, List<InvalidCoupon> invalidCoupons);

        void showCoupons(boolean ok, String msg, List<Coupon> coupons );

        void showBanners(boolean ok, List<Banner> banners, String msg);

        /**
         * Besides the JumpData payload, passes back the banner id and the Banner itself, so the
         * view can act on the clicked banner without keeping its own reference.
         */
        void showBannerJump(boolean ok, String msg, String type, JumpData jumpData, int id, Banner banner);

        void showCouponResult(boolean ok, String msg);

        /**
         * The count arrives as a plain int rather than inside a wrapper bean, unlike the list
         * results above.
         */
        void showCouponCount(boolean ok, String msg, int count);
    }

    interface CouponModel {
        io.reactivex.Flowable<BaseBean> receiveCoupon(String jsonText, int couponId);

        io.reactivex.Flowable<BaseBean> exchangeCoupon(String account, String type);

        io.reactivex.Flowable<BaseArrayBean<InvalidCoupon>> fetchInvalidCoupons(String infoType, long time);

        io.reactivex.Flowable<BaseArrayBean<Coupon>> fetchCoupons(String userId, int[] couponIds );

        io.reactivex.Flowable<BaseArrayBean<Banner>> fetchBanners(String industry_id);

        /**
         * Takes the banner id as a String, while onBannerClicked receives it as an int, so a
         * conversion is needed between them.
         */
        io.reactivex.Flowable<BaseObjectBean<JumpData>> fetchJumpData(String userId, String bannerId);
    }
}
