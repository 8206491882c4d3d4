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
 * Presenter for the purchase screens. Each method sends one IndustryModel request and passes the
 * outcome to the attached IndustryView. Every method returns early, with no view calls at all,
 * when no view is attached.
 */
public class PurchasePresenter extends BasePresenter<IndustryContract.IndustryView> implements
        IndustryContract.IndustryPresenter {
    /**
     * Set once in the constructor. Every request in this class goes through this one IndustryApi
     * instance.
     */
    private IndustryContract.IndustryModel model;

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
        // Attachment is checked only here, before the request starts. The callbacks below call
        // view without checking again.
        if (!isViewAttached()) return;
        view.showLoading();
        // styleId, industryId, keyword and orderBy are sent to the server. pageKey is never sent;
        // it is only handed back with the result, which is why it is final.
        model.getBuyIndustries(styleId, industryId, keyword, orderBy)
                .w0(RxSchedulers.<BaseArrayBean<BuyIndustry>>ioToMainTransformer())
                .m(view.<BaseArrayBean<BuyIndustry>>bindAutoDispose())
                .c(new e.a.x0.g_2<BaseArrayBean<BuyIndustry>>() {
                    @Override
                    public void b(BaseArrayBean<BuyIndustry> result) throws Exception {
                        // Loading is hidden before the result is delivered, so it is already gone
                        // when the view handles the page.
                        view.hideLoading();
                        if (result.isSuccess()) {
                            // On success the message is "" and on failure the data is null, so the
                            // view can branch on the boolean alone.
                            view.onBuyIndustryPageLoaded(true, result.getData(), "", pageKey);
                        } else {
                            view.onBuyIndustryPageLoaded(false, null, result.getMessage(), pageKey);
                        }
                    }
                }, new e.a.x0.g_2<Throwable>() {
                    @Override
                    public void b(Throwable e) throws Exception {
                        // On error the view is told first and loading is hidden after.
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
        // Only entityId and entityType are sent. industry and platform pass unchanged to
        // onShareCodeLoaded, so the view still has them when the code arrives.
        model.getCode(entityId, entityType).w0(RxSchedulers.<BaseObjectBean<Code>>ioToMainTransformer
                ()).m(view.<BaseObjectBean<Code>>bindAutoDispose()).c(new
                e.a.x0.g_2<BaseObjectBean<Code>>() {
                    @Override
                    public void b(BaseObjectBean<Code> result) throws Exception {
                        view.hideLoading();
                        if (result.isSuccess()) {
                            view.onShareCodeLoaded(true, result.getData(), "",
                                    industry, platform);
                        } else {
                            view.onShareCodeLoaded(false, null, result.getMessage(), industry, platform);
                        }
                    }
                }, new e.a.x0.g_2<Throwable>() {
                    @Override
                    public void b(Throwable e) throws Exception {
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
        // No loading indicator is shown. success, message and data are passed on as returned, so
        // data may be null when success is false.
        model.getRemind(productId, token).w0(RxSchedulers
                .<BaseObjectBean<Remind>>ioToMainTransformer()).m(view.<BaseObjectBean<Remind>>
                bindAutoDispose()).c(new e.a.x0.g_2<BaseObjectBean<Remind>>() {
            @Override
            public void b(BaseObjectBean<Remind> result) throws Exception {
                view.onRemindLoaded(result.isSuccess(), result.getMessage(), result.getData());
            }
        }, new e.a.x0.g_2<Throwable>() {
            @Override
            public void b(Throwable e) throws Exception {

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
        // The request is getBuyIndustryList with productId and two empty strings. isRemind and
        // position are not sent; they only come back with the list.
        model.getBuyIndustryList(productId,"","").w0(RxSchedulers
                        .<BaseArrayBean<BuyIndustry>>ioToMainTransformer())
                .m(view.<BaseArrayBean<BuyIndustry>>bindAutoDispose())
                .c(new e.a.x0.g_2<BaseArrayBean<BuyIndustry>>() {
                    @Override
                    public void b(BaseArrayBean<BuyIndustry> result) throws Exception {
                        view.hideLoading();
                        if (result.isSuccess()) {
                            view.onBuyIndustriesLoaded(true, result.getData(), "",
                                    isRemind, position);
                        } else {
                            view.onBuyIndustriesLoaded(false, null, result.getMessage(),
                                    isRemind, position);
                        }
                    }
                }, new e.a.x0.g_2<Throwable>() {
                    @Override
                    public void b(Throwable e) throws Exception {
                        // Failures end with onRefreshDone rather than onError, so the view gets no
                        // throwable here.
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
        model.getOrderBonus(productId).w0(RxSchedulers.<BaseObjectBean<OrderBonus>>ioToMainTransformer
                ()).m(view.<BaseObjectBean<OrderBonus>>bindAutoDispose()).c(new
                e.a.x0.g_2<BaseObjectBean<OrderBonus>>() {
                    @Override
                    public void b(BaseObjectBean<OrderBonus> result) throws Exception {
                        view.hideLoading();
                        // Unlike the price request below, the data is passed on even when success
                        // is false.
                        view.onOrderBonusLoaded(result.isSuccess(), result.getMessage(), result
                                .getData());
                    }
                }, new e.a.x0.g_2<Throwable>() {
                    @Override
                    public void b(Throwable e) throws Exception {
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
        model.getPriceIndustry(industryEntityId).w0(RxSchedulers
                .<BaseObjectBean<PriceIndustry>>ioToMainTransformer()).m(view.<BaseObjectBean<PriceIndustry>>bindAutoDispose())
                .c(new e.a.x0.g_2<BaseObjectBean<PriceIndustry>>() {
                    @Override
                    public void b(BaseObjectBean<PriceIndustry> result) throws Exception {
                        view.hideLoading();
                        if (result.isSuccess()) {
                            view.onPriceLoaded(true, result.getData(), "");
                        } else {
                            view.onPriceLoaded(false, null, result.getMessage());
                        }
                    }
                }, new e.a.x0.g_2<Throwable>() {
                    @Override
                    public void b(Throwable e) throws Exception {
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
        // isBuyNow is both sent and handed back to onPayLoaded, so the view can tell which kind of
        // order the answer belongs to.
        model.getPay(isBuyNow, industry, payType, uid).w0(RxSchedulers
                .<BaseObjectBean<Pay>>ioToMainTransformer()).m(view.<BaseObjectBean<Pay>>
                bindAutoDispose()).c(new e.a.x0.g_2<BaseObjectBean<Pay>>() {
            @Override
            public void b(BaseObjectBean<Pay> result) throws Exception {
                view.hideLoading();
                // data and message are both passed on whatever success says.
                view.onPayLoaded(isBuyNow, result.isSuccess(), result.getData(),
                        result.getMessage());
            }
        }, new e.a.x0.g_2<Throwable>() {
            @Override
            public void b(Throwable e) throws Exception {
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
        // This request uses ioTransformer, where the other requests in this class use
        // ioToMainTransformer.
        model.getZhifubaoPay(productId,payType,token,uid).w0(RxSchedulers
                .<BaseObjectBean<ZhifubaoPay>>ioTransformer()).m(view.<BaseObjectBean<ZhifubaoPay>>
                bindAutoDispose()).c(new e.a.x0.g_2<BaseObjectBean<ZhifubaoPay>>() {
            @Override
            public void b(BaseObjectBean<ZhifubaoPay> result) throws Exception {
                view.hideLoading();
                if (result.isSuccess()) {
                    view.onZhifubaoPayLoaded(true, result.getData(), "");
                } else {
                    view.onZhifubaoPayLoaded(false, null, result.getMessage());
                }
            }
        }, new e.a.x0.g_2<Throwable>() {
            @Override
            public void b(Throwable e) throws Exception {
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
        // No loading indicator is shown for this request.
        model.getUpdate().w0(RxSchedulers.<BaseObjectBean<Update>>ioToMainTransformer()).m(view
                .<BaseObjectBean<Update>>bindAutoDispose()).c(new e.a.x0.g_2<BaseObjectBean<Update>>
                () {
            @Override
            public void b(BaseObjectBean<Update> result) throws Exception {
                view.onUpdateLoaded(result.isSuccess(), result.getMessage(), result.getData());
            }
        }, new e.a.x0.g_2<Throwable>() {
            @Override
            public void b(Throwable e) throws Exception {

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
        // The url itself goes to getPage. type is not sent; it only comes back with the page so
        // the view can match the answer.
        model.getPage(url).w0(RxSchedulers
                .<BaseObjectBean<Page>>ioToMainTransformer()).m(view
                .<BaseObjectBean<Page>>bindAutoDispose()).c(new e.a.x0.g_2<BaseObjectBean<Page>>() {
            @Override
            public void b(BaseObjectBean<Page> result) throws Exception {
                view.onPageLoaded(result.isSuccess(), result.getMessage(), result.getData(), type);
            }
        }, new e.a.x0.g_2<Throwable>() {
            @Override
            public void b(Throwable e) throws Exception {

            }
        });
    }

}
