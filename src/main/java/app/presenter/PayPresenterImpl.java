/*
 * Presenter that runs payment-related requests for an OrderContract view through an OrderApi
 * model. Each method checks that a view is attached and shows loading. It then subscribes to the
 * model's Observable through an RxSchedulers transformer and the view's bindAutoDispose converter.
 * When the reply arrives it hides loading and hands the reply to a single view callback; any
 * thrown error goes to onError. getOrderBonus and payIndustry pass the success flag, message and
 * data through untouched. getPriceIndustry and payIndustryZhifubao split on isSuccess and send
 * either the data with an empty message, or null data with the server message.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

import app.api.impl.OrderApi;
import app.contract.OrderContract;
import app.net.RxSchedulers;
import io.reactivex.functions.Consumer;

public class PayPresenterImpl extends BasePresenter<OrderContract.OrderView> implements OrderContract.OrderPresenter {

    /**
     * The constructor creates this once as an OrderApi, and all four requests go through it.
     */
    private OrderContract.OrderModel model;

    public PayPresenterImpl() {
        model = new OrderApi();
    }

    @Override
    public void getOrderBonus(final String money) {
        if (!isViewAttached()) return;
        view.showLoading();
        model.getOrderBonus(money).compose(RxSchedulers.<BaseObjectBean<OrderBonus>>ioToMainTransformer()).as(view.<BaseObjectBean<OrderBonus>>bindAutoDispose()).subscribe(new Consumer<BaseObjectBean<OrderBonus>>() {
            @Override
            public void accept(BaseObjectBean<OrderBonus> orderBonusBaseObjectBean) throws Exception {
                view.hideLoading();
                // There is no branching here: the success flag, message and data reach the view
                // together, so the view must handle whatever data comes back with an unsuccessful
                // reply.
                view.onOrderBonusLoaded(orderBonusBaseObjectBean.isSuccess(), orderBonusBaseObjectBean.getMessage(), orderBonusBaseObjectBean.getData());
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
    public void getPriceIndustry(int type) {
        if (!isViewAttached()) return;
        view.showLoading();
        model.getPriceIndustry(type).compose(RxSchedulers.<BaseObjectBean<PriceIndustry>>ioToMainTransformer()).as(view.<BaseObjectBean<PriceIndustry>>bindAutoDispose()).subscribe(new Consumer<BaseObjectBean<PriceIndustry>>() {
            @Override
            public void accept(BaseObjectBean<PriceIndustry> priceIndustry) throws Exception {
                view.hideLoading();
                if (priceIndustry.isSuccess()) {
                    // On success the message argument is an empty string rather than the server
                    // message.
                    view.onPriceLoaded(true, priceIndustry.getData(), "");
                } else {
                    // On failure the data argument is null, so only the message carries
                    // information.
                    view.onPriceLoaded(false, null, priceIndustry.getMessage());
                }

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
    public void payIndustry(final boolean isRealName, Industry industry, String total, int payId) {
        if (!isViewAttached()) return;
        view.showLoading();
        model.getPay(isRealName, industry, total, payId).
                compose(RxSchedulers.<BaseObjectBean<Pay>>ioToMainTransformer()).
                as(view.<BaseObjectBean<Pay>>bindAutoDispose()).
                subscribe(new Consumer<BaseObjectBean<Pay>>() {
                      @Override
                      public void accept(BaseObjectBean<Pay> payBaseObjectBean) throws Exception {
                          view.hideLoading();
                          view.onPayLoaded(isRealName, payBaseObjectBean.isSuccess(), payBaseObjectBean.getData(), payBaseObjectBean.getMessage());
                      }
                  },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.onError(throwable);
                                view.hideLoading();
                            }
                        });

    }

    @Override
    public void payIndustryZhifubao(int type, int configId, String money, int payId) {
        if (!isViewAttached()) return;
        view.showLoading();
        // This request composes with RxSchedulers.ioTransformer, whereas the other requests here
        // use ioToMainTransformer. Its view callbacks run on whatever thread that transformer
        // leaves them on.
        model.getZhifubaoPay(type, configId, money, payId).compose(RxSchedulers.<BaseObjectBean<ZhifubaoPay>>ioTransformer()).as(view.<BaseObjectBean<ZhifubaoPay>>bindAutoDispose()).subscribe(new Consumer<BaseObjectBean<ZhifubaoPay>>() {
            @Override
            public void accept(BaseObjectBean<ZhifubaoPay> zhifubaoPayBaseObjectBean) throws Exception {
                view.hideLoading();
                if (zhifubaoPayBaseObjectBean.isSuccess()) {
                    view.onZhifubaoPayLoaded(true, zhifubaoPayBaseObjectBean.getData(), "");
                } else {
                    view.onZhifubaoPayLoaded(false, null, zhifubaoPayBaseObjectBean.getMessage());
                }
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
