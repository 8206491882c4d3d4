/*
 * Presenter for a payment flow that also fetches login data: it relays order-bonus, price,
 * payment, Zhifubao payment and login requests to a PayContract2.PayModel backed by PayApiImpl and
 * returns the results to the PayContract2.PayView. Each method checks isViewAttached, shows
 * loading, subscribes through view.bindAutoDispose(), and clears the indicator in both consumers.
 * Price, Zhifubao and login results are split on isSuccess into either data with an empty message
 * or null data with the server message. Order-bonus and pay results are forwarded as received.
 */
package app.presenter;

import app.api.impl.PayApiImpl;
import app.contract.PayContract2;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

public class PayLoginController extends BasePresenter<PayContract2.PayView> implements PayContract2.PayCallback {
    /**
     * Assigned once in the constructor to a PayApiImpl; all five request methods use it.
     */
    private PayContract2.PayModel service;

    public PayLoginController() {
        this.service = new PayApiImpl();
    }

    @Override
    public void onOrderLoaded(String source) {
        if (!isViewAttached())  return;
        view.showLoading();
        service.fetchOrderBonus(source).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<OrderBonus>>() {
            @Override
            public void accept(BaseObjectBean<OrderBonus> orderBonusBaseObjectBean) throws Exception {
                // hideLoading comes before showOrderBonus, so the indicator is already gone when
                // the view renders the result.
                view.hideLoading();
                view.showOrderBonus(orderBonusBaseObjectBean.isSuccess(), orderBonusBaseObjectBean.getMessage(), orderBonusBaseObjectBean.getData());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onError(throwable);
                // On failure the error is reported first and the indicator hidden after, so
                // onError runs while the indicator is still shown.
                view.hideLoading();
            }
        });
    }

    @Override
    public void onPriceLoaded(int pid) {
        if (!isViewAttached())  return;
        view.showLoading();
        service.fetchPrice(pid).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<PriceIndustry>>() {
            @Override
            public void accept(BaseObjectBean<PriceIndustry> priceData) throws Exception {
                view.hideLoading();
                if (priceData.isSuccess()) {
                    view.showPrice(true, priceData.getData(), "");
                } else view.showPrice(false, null, priceData.getMessage());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onError(throwable);
                view.hideLoading();
            }
        });
    }

    @Override
    public void onPayCreated(final boolean claim, Industry plan, String source, int bonus) {
        if (!isViewAttached()) return;
        view.showLoading();
        service.createPay(claim, plan, source, bonus).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<Pay>>() {
            @Override
            public void accept(BaseObjectBean<Pay> payData) throws Exception {
                view.hideLoading();
                view.showPay(claim, payData.isSuccess(), payData.getData(), payData.getMessage());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onError(throwable);
                view.hideLoading();
            }
        });
    }

    @Override
    public void onZhifubaoPayCreated(int pid, int priceId, String source, int bonus) {
        if (!isViewAttached()) return;
        view.showLoading();
        // This chain uses ioTransformer, not the ioToMainTransformer used by every other request
        // here. Keep that difference if the block is copied or merged with the others.
        service.createZhifubaoPay(pid, priceId, source, bonus).compose(RxSchedulers.ioTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<ZhifubaoPay>>() {
            @Override
            public void accept(BaseObjectBean<ZhifubaoPay> zhifubaoPayBaseObjectBean) throws Exception {
                view.hideLoading();
                if (zhifubaoPayBaseObjectBean.isSuccess()) {
                    view.showZhifubaoPay(true, zhifubaoPayBaseObjectBean.getData(), "");
                } else view.showZhifubaoPay(false, null, zhifubaoPayBaseObjectBean.getMessage());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onError(throwable);
                view.hideLoading();
            }
        });
    }

    @Override
    public void onLoginLoaded(String msg) {
        if (!isViewAttached()) return;
        view.showLoading();
        // The login request uses the same loading steps and success split as the price calls, but
        // its failures go to onRequestFailure with the tag 1 instead of onError.
        service.fetchLogin(msg).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<Login>>() {
            @Override
            public void accept(BaseObjectBean<Login> loginBaseObjectBean) throws Exception {
                view.hideLoading();
                // A response with isSuccess true reaches showLogin(true, data, ""); with isSuccess
                // false it reaches showLogin(false, null, message), so any data in a failed
                // response is dropped.
                if (loginBaseObjectBean.isSuccess()) {
                    view.showLogin(true, loginBaseObjectBean.getData(), "");
                }else{
                    view.showLogin(false, null, loginBaseObjectBean.getMessage());
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onRequestFailure(throwable, 1);
                view.hideLoading();
            }
        });
    }
}
