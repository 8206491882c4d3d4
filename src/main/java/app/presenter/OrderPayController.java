/*
 * Presenter for paying an order: it sends order-bonus, price and payment requests to a
 * PayOrderContract.PayOrderModel backed by OrderRemote and reports each outcome to the
 * PayOrderContract.PayOrderView. Each method stops when no view is attached, shows the loading
 * indicator, subscribes with view.bindAutoDispose(), and hides the indicator again in both
 * consumers, reporting errors through onError first. Unlike IndustryController, a payment here is
 * created for one Industry plan rather than a list.
 */
package app.presenter;

import app.api.impl.OrderRemote;
import app.contract.PayOrderContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

public class OrderPayController extends BasePresenter<PayOrderContract.PayOrderView> implements PayOrderContract.PayOrderCallback {

    /**
     * Set once in the constructor to an OrderRemote; every request method in the class goes
     * through it.
     */
    private PayOrderContract.PayOrderModel service;

    public OrderPayController() {
        this.service = new OrderRemote();
    }

    @Override
    public void onOrderLoaded(String source) {
        if (!isViewAttached())  return;
        view.showLoading();
        service.fetchOrderBonus(source).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<OrderBonus>>() {
            @Override
            public void accept(BaseObjectBean<OrderBonus> orderBonusBaseObjectBean) throws Exception {
                view.hideLoading();
                // The response is forwarded whole: the success flag, message and data are passed
                // even when the request reports failure, and the view decides what to show.
                view.showOrderBonus(orderBonusBaseObjectBean.isSuccess(), orderBonusBaseObjectBean.getMessage(), orderBonusBaseObjectBean.getData());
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
    public void onPriceLoaded(int pid) {
        if (!isViewAttached())  return;
        view.showLoading();
        service.fetchPrice(pid).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<PriceIndustry>>() {
            @Override
            public void accept(BaseObjectBean<PriceIndustry> priceData) throws Exception {
                view.hideLoading();
                // Success sends the data with an empty message, and failure sends null data with
                // the server message, so the view never receives both.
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
        // Payment creation uses ioTransformer, unlike the other requests in this class.
        service.createZhifubaoPay(pid, priceId, source, bonus).compose(RxSchedulers.ioTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<ZhifubaoPay>>() {
            @Override
            public void accept(BaseObjectBean<ZhifubaoPay> zhifubaoPayBaseObjectBean) throws Exception {
                // Hiding comes before the branch, so the indicator clears on both the success path
                // and the failed-response path.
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
}
