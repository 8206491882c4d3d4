/*
 * Presenter for the price and payment screen: it passes view events to a PriceContract.PriceModel
 * backed by SubscribeRemote and returns each response to the PriceContract.PriceView. Every method
 * returns early when no view is attached, shows a loading indicator, subscribes through
 * view.bindAutoDispose(), and hides the indicator in both consumers. Price and Zhifubao results
 * are split on isSuccess: success passes the data with an empty message, and failure passes null
 * data with the server message, so the view can branch on the flag alone.
 */
package app.presenter;

import app.api.impl.SubscribeRemote;
import app.contract.PriceContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

import java.util.ArrayList;
import java.util.List;

public class IndustryController extends BasePresenter<PriceContract.PriceView> implements PriceContract.PriceCallback{
    /**
     * Created once in the constructor as a SubscribeRemote; all five request methods read it.
     */
    private PriceContract.PriceModel service;

    public IndustryController() {
        this.service = new SubscribeRemote();
    }

    @Override
    public void onPricesLoaded(ArrayList<Industry> industryList) {
        if (!isViewAttached())  return;
        view.showLoading();
        // The whole industry list goes to the model in one request and is answered with a single
        // PriceIndustry.
        service.fetchPrices(industryList).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<PriceIndustry>>() {
            @Override
            public void accept(BaseObjectBean<PriceIndustry> priceIndustryBaseObjectBean) throws Exception {
                view.hideLoading();
                if (priceIndustryBaseObjectBean.isSuccess()) {
                    view.showPrice(true, priceIndustryBaseObjectBean.getData(), "");
                }else view.showPrice(false, null, priceIndustryBaseObjectBean.getMessage());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures here go to onRequestFailure with the tag 1 rather than to onError, so
                // the view handles a failed price list through a separate path.
                view.onRequestFailure(throwable, 1);
                view.hideLoading();
            }
        });
    }

    @Override
    public void onOrderLoaded(String msg) {
        if (!isViewAttached())  return;
        view.showLoading();
        service.fetchOrderBonus(msg).compose(RxSchedulers.ioToMainTransformer()).as(view.bindAutoDispose())
                .subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<OrderBonus>>() {
                    @Override
                    public void accept(BaseObjectBean<OrderBonus> data) throws Exception {
                        view.hideLoading();
                        // The response is passed through unchanged: unlike the price calls, the
                        // data is forwarded even when isSuccess is false.
                        view.showOrderBonus(data.isSuccess(), data.getMessage(), data.getData());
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
    public void onZhifubaoCreated(List<Industry> industryList, String msg, int code) {
        if (!isViewAttached())  return;
        view.showLoading();
        // Composed with ioTransformer, unlike the other requests in this class, so hideLoading and
        // showZhifubaoPay run on whatever thread that transformer delivers results on.
        service.createZhifubaoPay(industryList, msg, code).compose(RxSchedulers.ioTransformer()).as(view.bindAutoDispose())
                .subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<ZhifubaoPay>>() {
                    @Override
                    public void accept(BaseObjectBean<ZhifubaoPay> zhifubaoPayData) throws Exception {
                        view.hideLoading();
                        if(zhifubaoPayData.isSuccess()) {
                            view.showZhifubaoPay(true, zhifubaoPayData.getData(), "");
                        }else view.showZhifubaoPay(false, null, zhifubaoPayData.getMessage());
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
    public void onPriceLoaded(int code) {
        if (!isViewAttached())  return;
        view.showLoading();
        // This uses the same success split as onPricesLoaded, but for a single code, and its
        // failures go to onError rather than onRequestFailure.
        service.fetchPrice(code).compose(RxSchedulers.ioToMainTransformer())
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
    public void onPayCreated(final boolean claim, List<Industry> data, String msg, int code) {
        if (!isViewAttached()) return;
        view.showLoading();
        service.createPay(claim, data, msg, code).compose(RxSchedulers.ioToMainTransformer())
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
}
