/*
 * Drives a coupon screen. Each callback first checks that a view is attached, makes one request
 * through the CouponModel, and passes the returned stream through the RxSchedulers transformer and
 * the view's bindAutoDispose converter. It then hands the unpacked success flag, message and data
 * to a matching view method. The only state the callbacks touch is the model and the view held by
 * BasePresenter, so they may be called in any order and several requests can be in flight at once.
 * Most callbacks wrap their request in showLoading and hideLoading, but the banner and
 * invalid-coupon requests run without the loading indicator.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.InvalidCoupon;
import com.obranex.app.bean.JumpData;
import app.contract.CouponContract2.CouponCallback;
import app.contract.CouponContract2.CouponModel;
import app.contract.CouponContract2.CouponView;
import app.api.impl.CouponApiImpl;
import app.net.RxSchedulers;
import io.reactivex.functions.Consumer;

/** 优惠券列表Presenter **/
public class CouponPresenter2 extends BasePresenter<CouponView> implements CouponCallback{

    /**
     * The model is created together with the presenter, so every request goes to a CouponApiImpl.
     * The field is private and has no setter here, so pointing the presenter at another data
     * source means changing this initializer.
     */
    private CouponModel model = new CouponApiImpl();

    @Override
    public void onCouponsClaimed(String userName, int[] number) {
        // Without an attached view the method returns before any request is built, so nothing is
        // fetched or shown, and the caller gets no sign that the call was dropped.
        if (!isViewAttached())
            return;

        // showLoading runs before the request starts so the indicator is up while it runs. Both
        // consumers below call hideLoading, so the indicator is cleared on success and on error.
        this.view.showLoading();
        // fetchCoupons only builds the stream. compose applies the shared transformer, as() wraps
        // the stream in the view's converter, and subscribe is what starts the request.
        model.fetchCoupons(userName, number)
                .compose(RxSchedulers.<BaseArrayBean<Coupon>>ioToMainTransformer())
                .as(this.view.<BaseArrayBean<Coupon>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<Coupon>>() {
                    @Override
                    public void accept(BaseArrayBean<Coupon> couponSettingsBaseArrayBean) throws Exception {
                        view.hideLoading();
                        // The whole bean is unpacked here even when isSuccess is false, so
                        // showCoupons can receive a failure flag and message together with
                        // whatever list the bean holds.
                        view.showCoupons(couponSettingsBaseArrayBean.isSuccess(),
                                couponSettingsBaseArrayBean.getMessage(), couponSettingsBaseArrayBean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures in this request go to onRequestFailure with the fixed value 1,
                        // while the other requests in this class report through onError.
                        // hideLoading still follows, so the indicator is cleared.
                        view.onRequestFailure(throwable, 1);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void onBannersLoaded(String companyLabel) {
        if (!isViewAttached())
            return;

        // The banner request never calls showLoading, so neither consumer calls hideLoading
        // either.
        model.fetchBanners(companyLabel)
                .compose(RxSchedulers.<BaseArrayBean<Banner>>ioToMainTransformer())
                .as(this.view.<BaseArrayBean<Banner>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<Banner>>() {
            @Override
            public void accept(BaseArrayBean<Banner> bannerBaseArrayBean) throws Exception {
                // The argument order differs from showCoupons: showBanners takes the list before
                // the message.
                view.showBanners(bannerBaseArrayBean.isSuccess(), bannerBaseArrayBean.getData(),
                        bannerBaseArrayBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    public void onCouponExchanged(String userName, String couponCode) {
        if (!isViewAttached())
            return;

        view.showLoading();
        // The exchange result bean carries no payload, so only isSuccess and the server message
        // reach showCouponResult.
        model.exchangeCoupon(userName, couponCode)
                .compose(RxSchedulers.<BaseBean>ioToMainTransformer())
                .as(this.view.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean exchangeBeanBaseBean) throws Exception {
                        view.hideLoading();
                        view.showCouponResult(exchangeBeanBaseBean.isSuccess(),
                                exchangeBeanBaseBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onError(throwable);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void onBannerClicked(final int index,final Banner banner, final String userName, String bannerSource) {
        if (!isViewAttached())
            return;

        // index, banner and userName are final so the consumer can capture them. The model
        // receives only userName and bannerSource, and the JumpData response holds nothing about
        // the click, so these captured values are passed back through showBannerJump with the
        // result.
        this.view.showLoading();
        model.fetchJumpData(userName, bannerSource)
                .compose(RxSchedulers.<BaseObjectBean<JumpData>>ioToMainTransformer())
                .as(this.view.<BaseObjectBean<JumpData>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<JumpData>>() {
                    @Override
                    public void accept(BaseObjectBean<JumpData> bannerDataBaseObjectBean) throws Exception {
                        view.hideLoading();
                        // The arguments go in this order: success flag, message, the userName
                        // passed in, the JumpData, then index and banner exactly as they were
                        // received.
                        view.showBannerJump(bannerDataBaseObjectBean.isSuccess(),
                                bannerDataBaseObjectBean.getMessage(), userName,
                                bannerDataBaseObjectBean.getData(), index, banner);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onError(throwable);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void onCouponReceived(String userName, int couponId, final int position) {
        if (!isViewAttached())
            return;

        this.view.showLoading();
        // Only userName and couponId are sent to the model. position is final and is used only in
        // the consumer, which returns it through showCouponCount with the outcome.
        model.receiveCoupon(userName, couponId)
                .compose(RxSchedulers.<BaseBean>ioToMainTransformer())
                .as(this.view.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean couponReceivedBeanBaseBean) throws Exception {
                        view.hideLoading();
                        view.showCouponCount(couponReceivedBeanBaseBean.isSuccess(),
                                couponReceivedBeanBaseBean.getMessage(), position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onError(throwable);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void onCouponUsed(String userName, long timestamp) {
        if (!isViewAttached())
            return;

        // This request fetches the invalid-coupon list for the given timestamp and shows no
        // loading indicator. The consumer captures timestamp, which is effectively final, and
        // passes it first to showInvalidCoupons. Errors go to onError with no hideLoading call,
        // since no loading was shown.
        model.fetchInvalidCoupons(userName, timestamp)
                .compose(RxSchedulers.<BaseArrayBean<InvalidCoupon>>ioToMainTransformer())
                .as(this.view.<BaseArrayBean<InvalidCoupon>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<InvalidCoupon>>() {
                    @Override
                    public void accept(BaseArrayBean<InvalidCoupon> listBaseArrayBean) throws Exception {
                        view.showInvalidCoupons(timestamp, listBaseArrayBean.isSuccess(),
                                listBaseArrayBean.getMessage(), listBaseArrayBean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onError(throwable);
                    }
                });
    }
}
