/*
 * Connects the coupon screen's view to a coupon model built on CouponApi, issuing one network
 * request per presenter method and sending each result back to the view. Every method follows the
 * same sequence: check that a view is attached, show loading, compose a scheduler transformer,
 * bind the subscription with the view's bindAutoDispose, then subscribe. On success the loading
 * indicator is hidden and the response's success flag, message and, where present, data go to a
 * matching view callback. Failures go to the view's error hook before loading is hidden. The only
 * shared state is the model and the inherited view reference.
 */
package app.presenter;

import app.api.impl.CouponApi;
import app.contract.CouponContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.ZhifubaoPay;
import io.reactivex.functions.Consumer;

public class CouponPresenter extends BasePresenter<CouponContract.CouponView> implements CouponContract.CouponPresenter {

    /**
     * Created once in the constructor and used by every request method; the view reaches the
     * network only through this presenter.
     */
    private CouponContract.CouponModel model;

    public CouponPresenter() {
        model = new CouponApi();
    }

    /**
     * Requests payment data for the given token, type and coupon id and passes the response's
     * flag, message and data to onZhifubaoPayLoaded. If no view is attached the call does nothing:
     * no request is made and no callback fires.
     */
    @Override
    public void getZhifubaoPay(String token, int type, String couponId) {
        if (isViewAttached()) {
            view.showLoading();
            // Unlike the other requests in this class, this chain composes ioTransformer rather
            // than ioToMainTransformer, so the thread on which the view callbacks below run
            // depends on what RxSchedulers returns.
            model.getZhifubaoPay(token, type, couponId)
                    .compose(RxSchedulers.ioTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<ZhifubaoPay>>() {
                        @Override
                        public void accept(BaseObjectBean<ZhifubaoPay> zhifubaoPayBaseObjectBean) throws Exception {
                            // Loading is hidden before the result is delivered, so a view that
                            // opens a new screen or dialog in its callback no longer has the
                            // indicator showing.
                            view.hideLoading();
                            view.onZhifubaoPayLoaded(zhifubaoPayBaseObjectBean.isSuccess(),
                                    zhifubaoPayBaseObjectBean.getMessage(),
                                    zhifubaoPayBaseObjectBean.getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors are reported first and loading is hidden afterwards, the
                            // reverse of the success path; the view should not count on the
                            // indicator being gone when onError runs.
                            view.onError(throwable);
                            view.hideLoading();
                        }
                    });
        }

    }

    @Override
    public void getPay(String token, int type, String couponId) {
        if (isViewAttached()) {
            view.showLoading();
            model.getPay(token, type, couponId)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<Pay>>() {
                        @Override
                        public void accept(BaseObjectBean<Pay> payBaseObjectBean) throws Exception {
                            view.hideLoading();
                            view.onPayLoaded(payBaseObjectBean.isSuccess(), payBaseObjectBean.getMessage(), payBaseObjectBean.getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.onError(throwable);
                            view.hideLoading();
                        }
                    });
        }

    }

    /**
     * Loads the coupon list with no token or arguments. The array bean's data goes to
     * onCouponListLoaded unchanged, even when the success flag is false.
     */
    @Override
    public void getCouponList() {
        if (isViewAttached()) {
            view.showLoading();
            model.getCouponList()
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseArrayBean<Coupon>>() {
                        @Override
                        public void accept(BaseArrayBean<Coupon> couponBaseArrayBean) throws Exception {
                            view.hideLoading();
                            view.onCouponListLoaded(couponBaseArrayBean.isSuccess(),
                                    couponBaseArrayBean.getMessage(),
                                    couponBaseArrayBean.getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Unlike its sibling methods, this failure goes to onRequestFailure
                            // with the value 1 rather than to onError.
                            view.onRequestFailure(throwable,1);
                            view.hideLoading();
                        }
                    });
        }
    }

    /**
     * Sends only the token. The response carries no data, so the view receives just the success
     * flag and the message.
     */
    @Override
    public void useCoupon(String token) {
        if (isViewAttached()) {
            view.showLoading();
            model.useCoupon(token)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean baseBean) throws Exception {
                            view.hideLoading();
                            view.onCouponUsed(baseBean.isSuccess(), baseBean.getMessage());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.onError(throwable);
                            view.hideLoading();
                        }
                    });

        }

    }

    /**
     * The coupon value is passed to the model before the token, the reverse of the argument order
     * in getZhifubaoPay and getPay.
     */
    @Override
    public void bindCoupon(String coupon, String token) {
        if (isViewAttached()) {
            view.showLoading();
            model.bindCoupon(coupon, token)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean baseBean) throws Exception {

                            view.hideLoading();
                            view.onCouponBound(baseBean.isSuccess(), baseBean.getMessage());

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.onError(throwable);
                            view.hideLoading();
                        }
                    });
        }

    }

    /**
     * The reLabelList, availableType and draw arguments go to model.payWithCoupon unchanged, and
     * the outcome is reported through onCouponCancelled, not a callback named after payment.
     */
    @Override
    public void payWithCoupon(String reLabelList, int availableType, String draw) {
        if (isViewAttached()) {
            view.showLoading();
            model.payWithCoupon(reLabelList, availableType, draw)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean baseBean) throws Exception {
                            view.hideLoading();
                            view.onCouponCancelled(baseBean.isSuccess(), baseBean.getMessage());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.onError(throwable);
                            view.hideLoading();
                        }
                    });

        }

    }


}
