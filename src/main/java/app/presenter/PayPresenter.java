/*
 * Drives the payment flow for a view through a model built on PayApi. The flow covers fetching a
 * status object, jump data, payment parameters for two providers, and confirming an order. Each
 * method runs only while a view is attached, shows loading and binds its subscription to the
 * view's auto-dispose. On success it hides loading and passes the response's success flag, message
 * and data to a dedicated callback; failures go to onError before loading is hidden. Two methods
 * also forward caller values untouched to the view: startPay returns its JumpData and PayType, and
 * getJumpData returns its token, so the view can take the next step without storing them itself.
 */
package app.presenter;

import app.api.impl.PayApi;
import app.contract.PayContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PayType;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.ZhifubaoPay;
import io.reactivex.functions.Consumer;

public class PayPresenter extends BasePresenter<PayContract.PayView> implements PayContract.PayPresenter {


    /**
     * Created in the constructor; it is the only route from this presenter to the network.
     */
    private PayContract.PayModel model;

    public PayPresenter() {
        model = new PayApi();
    }

    /**
     * The request sent here is getSecretaryDot; jumpData and type are not sent to the model. They
     * are made final so the success consumer can hand them back to onPayPrepared along with the
     * fetched data.
     */
    @Override
    public void startPay(String token, final JumpData jumpData, final PayType type) {
        if (isViewAttached()) {
            view.showLoading();
            model.getSecretaryDot(token)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<SecretaryDot>>() {
                        @Override
                        public void accept(BaseObjectBean<SecretaryDot> secretaryDotBaseObjectBean) throws Exception {
                            view.hideLoading();
                            // jumpData and type are forwarded even when the success flag is false,
                            // so the view receives both whatever the outcome.
                            view.onPayPrepared(secretaryDotBaseObjectBean.isSuccess(),
                                    secretaryDotBaseObjectBean.getMessage(),
                                    secretaryDotBaseObjectBean.getData(),
                                    jumpData,
                                    type
                            );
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
     * Only token is final because the consumer captures it and echoes it to onJumpDataLoaded;
     * recommend is used only to build the request.
     */
    @Override
    public void getJumpData(final String token, String recommend) {
        if (isViewAttached()) {
            view.showLoading();

            model.getJumpData(token, recommend)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<JumpData>>() {
                        @Override
                        public void accept(BaseObjectBean<JumpData> jumpDataBaseObjectBean) throws Exception {
                            view.hideLoading();
                            view.onJumpDataLoaded(jumpDataBaseObjectBean.isSuccess(),
                                    jumpDataBaseObjectBean.getMessage(),
                                    token,
                                    jumpDataBaseObjectBean.getData());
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
     * Requests payment data for the token, recommend value and integer id, and passes the flag,
     * message and possibly null data to onPayLoaded.
     */
    @Override
    public void getPay(String token, String recommend, int id) {
        if (isViewAttached()) {
            view.showLoading();
            model.getPay(token, recommend, id)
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
     * Like the matching method in CouponPresenter, this one composes ioTransformer instead of
     * ioToMainTransformer. The arguments here are a string map and an int appName, not a type and
     * a coupon id.
     */
    @Override
    public void getZhifubaoPay(String token, String map, int appName) {
        if (isViewAttached()) {
            view.showLoading();
            model.getZhifubaoPay(token, map, appName)
                    .compose(RxSchedulers.ioTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<ZhifubaoPay>>() {
                        @Override
                        public void accept(BaseObjectBean<ZhifubaoPay> zhifubaoPayBaseObjectBean) throws Exception {
                            view.hideLoading();
                            view.onZhifubaoPayLoaded(zhifubaoPayBaseObjectBean.isSuccess(),
                                    zhifubaoPayBaseObjectBean.getMessage(),
                                    zhifubaoPayBaseObjectBean.getData());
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
     * Sends the order fields as given and reports only success and message, because the BaseBean
     * response carries no data.
     */
    @Override
    public void confirmOrder(String token, int proportionalVolume, String pictureJson) {
        if (isViewAttached()) {
            view.showLoading();
            model.confirmOrder(token, proportionalVolume, pictureJson)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean baseBean) throws Exception {
                            view.hideLoading();
                            view.onOrderConfirmed(baseBean.isSuccess(), baseBean.getMessage());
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
