/*
 * Drives the industry purchase screens: it asks an IndustryModel for lists, share codes,
 * reminders, prices and payments and reports each result to the attached IndustryView. Every
 * public method returns at once if no view is attached, then composes the model's observable with
 * an RxSchedulers transformer, binds it to the view with bindAutoDispose and subscribes with a
 * result consumer and an error consumer. Where a loading indicator is shown, both consumers hide
 * it. Values the server does not need, such as pageKey, position or the share platform, are kept
 * in final parameters and passed back in the callback so the view can match the response to its
 * request.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Code;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Remind;
import com.obranex.app.bean.Update;
import com.obranex.app.bean.ZhifubaoPay;
import app.contract.IndustryContract;
import app.api.impl.IndustryApi;
import app.net.RxSchedulers;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Presenter for IndustryContract; it reads the inherited view field only after isViewAttached has
 * passed.
 */
public class PurchasePresenter extends BasePresenter<IndustryContract.IndustryView> implements
        IndustryContract.IndustryPresenter {
    /**
     * Single data source for all requests here, created in the constructor.
     */
    private IndustryContract.IndustryModel model;

    /**
     * The model is fixed to a new IndustryApi, so every PurchasePresenter has its own model
     * instance.
     */
    public PurchasePresenter() {
        model=new IndustryApi();
    }

    /**
     * 更新行业信息
     *
     * @param styleId  分类ID
     * @param keyword  搜索内容
     */
    @Override
    public void updateIndustryInfo(int styleId, String industryId, String keyword, String orderBy, final String pageKey) {
        if (!isViewAttached()) return;
        view.showLoading();
        // styleId, industryId, keyword and orderBy all go to the model; pageKey is not sent and
        // only returns to the view in onBuyIndustryPageLoaded, so the view can tell which page or
        // tab the list fills.
        model.getBuyIndustries(styleId, industryId, keyword, orderBy)
                .compose(RxSchedulers.<BaseArrayBean<BuyIndustry>>ioToMainTransformer())
                .as(view.<BaseArrayBean<BuyIndustry>>bindAutoDispose())
                .subscribe(new io.reactivex.functions.Consumer<BaseArrayBean<BuyIndustry>>() {
                    @Override
                    public void accept(BaseArrayBean<BuyIndustry> result) throws Exception {
                        view.hideLoading();
                        if (result.isSuccess()) {
                            // Success passes the list and an empty message; failure passes null
                            // and the server message, both with the same pageKey.
                            view.onBuyIndustryPageLoaded(true, result.getData(), "", pageKey);
                        } else {
                            view.onBuyIndustryPageLoaded(false, null, result.getMessage(), pageKey);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.onError(e);
                        view.hideLoading();
                    }
                });
    }


    /**
     * 获取分享code
     */
    @Override
    public void shareIndustry(final BuyIndustry industry, final SHARE_MEDIA platform, int
            entityId, int entityType) {
        if (!isViewAttached()) return;
        view.showLoading();
        // Only entityId and entityType are sent to get the code; the BuyIndustry and the
        // SHARE_MEDIA platform come back with it, so the view can start the share once the code is
        // known.
        model.getCode(entityId, entityType).compose(RxSchedulers.<BaseObjectBean<Code>>ioToMainTransformer
                ()).as(view.<BaseObjectBean<Code>>bindAutoDispose()).subscribe(new
                io.reactivex.functions.Consumer<BaseObjectBean<Code>>() {
                    @Override
                    public void accept(BaseObjectBean<Code> result) throws Exception {
                        view.hideLoading();
                        if (result.isSuccess()) {
                            view.onShareCodeLoaded(true, result.getData(), "",
                                    industry, platform);
                        } else {
                            view.onShareCodeLoaded(false, null, result.getMessage(), industry, platform);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.onError(e);
                        view.hideLoading();
                    }
                });
    }

    /**
     * 获取提醒信息
     *
     * @param productId 行业ID
     * @param token     用户token
     */
    @Override
    public void getRemind(String productId, long token) {
        if (!isViewAttached()) return;
        // The token is a long here and is passed as it is; no spinner is shown and the error
        // consumer is empty, so a failure leaves the view without a callback.
        model.getRemind(productId, token).compose(RxSchedulers
                .<BaseObjectBean<Remind>>ioToMainTransformer()).as(view.<BaseObjectBean<Remind>>
                bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<Remind>>() {
            @Override
            public void accept(BaseObjectBean<Remind> result) throws Exception {
                view.onRemindLoaded(result.isSuccess(), result.getMessage(), result.getData());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {

            }
        });
    }

    /**
     * 提醒/取消提醒
     *
     * @param productId 行业ID
     * @param isRemind  是否提醒
     * @param position  行业序号
     */
    @Override
    public void toggleRemind(String productId, final boolean isRemind, final int position) {
        if (!isViewAttached()) return;
        view.showLoading();
        // The model gets productId with two empty strings, and isRemind is not sent at all;
        // isRemind and position only come back to the view in onBuyIndustriesLoaded, for example
        // to update the row at that position.
        model.getBuyIndustryList(productId,"","").compose(RxSchedulers
                        .<BaseArrayBean<BuyIndustry>>ioToMainTransformer())
                .as(view.<BaseArrayBean<BuyIndustry>>bindAutoDispose())
                .subscribe(new io.reactivex.functions.Consumer<BaseArrayBean<BuyIndustry>>() {
                    @Override
                    public void accept(BaseArrayBean<BuyIndustry> result) throws Exception {
                        view.hideLoading();
                        if (result.isSuccess()) {
                            view.onBuyIndustriesLoaded(true, result.getData(), "",
                                    isRemind, position);
                        } else {
                            view.onBuyIndustriesLoaded(false, null, result.getMessage(),
                                    isRemind, position);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A failure calls onRefreshDone instead of onError, so the view stops
                        // refreshing without seeing the Throwable.
                        view.onRefreshDone();
                        view.hideLoading();
                    }
                });
    }


    /**
     * 下单获取分红比例
     */
    @Override
    public void getOrderBonus(String productId) {
        if (!isViewAttached()) return;
        view.showLoading();
        // Success flag, message and bonus data are forwarded as they are; the view decides what to
        // do when the request failed.
        model.getOrderBonus(productId).compose(RxSchedulers.<BaseObjectBean<OrderBonus>>ioToMainTransformer
                ()).as(view.<BaseObjectBean<OrderBonus>>bindAutoDispose()).subscribe(new
                io.reactivex.functions.Consumer<BaseObjectBean<OrderBonus>>() {
                    @Override
                    public void accept(BaseObjectBean<OrderBonus> result) throws Exception {
                        view.hideLoading();
                        view.onOrderBonusLoaded(result.isSuccess(), result.getMessage(), result
                                .getData());
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.onError(e);
                        view.hideLoading();
                    }
                });
    }
    /**
     * 获取行业价格信息
     */
    @Override
    public void getPriceIndustry(int industryEntityId) {
        if (!isViewAttached()) return;
        view.showLoading();
        // Like the other split callbacks, success sends the price with an empty message and
        // failure sends null with the server message.
        model.getPriceIndustry(industryEntityId).compose(RxSchedulers
                .<BaseObjectBean<PriceIndustry>>ioToMainTransformer()).as(view.<BaseObjectBean<PriceIndustry>>bindAutoDispose())
                .subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<PriceIndustry>>() {
                    @Override
                    public void accept(BaseObjectBean<PriceIndustry> result) throws Exception {
                        view.hideLoading();
                        if (result.isSuccess()) {
                            view.onPriceLoaded(true, result.getData(), "");
                        } else {
                            view.onPriceLoaded(false, null, result.getMessage());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.onError(e);
                        view.hideLoading();
                    }
                });
    }



    /**
     * 提交订单
     */
    @Override
    public void payIndustry(final boolean isBuyNow, Industry industry, String payType,
                            int uid) {
        if (!isViewAttached()) return;
        view.showLoading();
        // isBuyNow is both sent and captured, so onPayLoaded receives it alongside the result
        // flag, Pay data and message.
        model.getPay(isBuyNow, industry, payType, uid).compose(RxSchedulers
                .<BaseObjectBean<Pay>>ioToMainTransformer()).as(view.<BaseObjectBean<Pay>>
                bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<Pay>>() {
            @Override
            public void accept(BaseObjectBean<Pay> result) throws Exception {
                view.hideLoading();
                view.onPayLoaded(isBuyNow, result.isSuccess(), result.getData(),
                        result.getMessage());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                view.onError(e);
                view.hideLoading();
            }
        });
    }

    /**
     * 支付宝支付
     */
    @Override
    public void payIndustryZhifubao(int productId, int payType, String token, int uid) {

        if (!isViewAttached()) return;
        view.showLoading();
        // Composed with ioTransformer rather than ioToMainTransformer, unlike the other requests
        // here; the uid argument is passed to the model as its fourth argument.
        model.getZhifubaoPay(productId,payType,token,uid).compose(RxSchedulers
                .<BaseObjectBean<ZhifubaoPay>>ioTransformer()).as(view.<BaseObjectBean<ZhifubaoPay>>
                bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<ZhifubaoPay>>() {
            @Override
            public void accept(BaseObjectBean<ZhifubaoPay> result) throws Exception {
                view.hideLoading();
                if (result.isSuccess()) {
                    view.onZhifubaoPayLoaded(true, result.getData(), "");
                } else {
                    view.onZhifubaoPayLoaded(false, null, result.getMessage());
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                view.onError(e);
                view.hideLoading();
            }
        });

    }
    /**
     * 获取新版本信息
     */
    @Override
    public void getUpdate() {
        if (!isViewAttached()) return;
        // Version check without a spinner; errors are ignored by the empty consumer.
        model.getUpdate().compose(RxSchedulers.<BaseObjectBean<Update>>ioToMainTransformer()).as(view
                .<BaseObjectBean<Update>>bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<Update>>
                () {
            @Override
            public void accept(BaseObjectBean<Update> result) throws Exception {
                view.onUpdateLoaded(result.isSuccess(), result.getMessage(), result.getData());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {

            }
        });
    }

    /**
     * 校验邀请码
     *
     * @param type 组类型
     */
    @Override
    public void verifyCode(String url, final int type) {
        if (!isViewAttached()) return;
        // The url is passed to model.getPage and the result is reported through onPageLoaded with
        // the captured type, the same callback a page load uses.
        model.getPage(url).compose(RxSchedulers
                .<BaseObjectBean<Page>>ioToMainTransformer()).as(view
                .<BaseObjectBean<Page>>bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<Page>>() {
            @Override
            public void accept(BaseObjectBean<Page> result) throws Exception {
                view.onPageLoaded(result.isSuccess(), result.getMessage(), result.getData(), type);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {

            }
        });
    }

}
