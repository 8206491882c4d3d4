/*
 * Turns home-screen requests into network calls on a HomeModel and hands each result back to the
 * attached HomeView. Every public method first checks isViewAttached, then takes an observable
 * from the model, applies an RxSchedulers transformer, ties the subscription to the view through
 * bindAutoDispose, and subscribes with one consumer for the response bean and one for a Throwable.
 * Calls that show a loading indicator hide it again in both consumers. Calls that show none, such
 * as getUpdate or getAction, have empty error consumers, so a failure brings no view callback.
 * Values the request itself does not use, such as isBuyNow or jumpType, are kept in final
 * parameters and passed back to the view.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.Action;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryGroup;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Update;
import com.obranex.app.bean.ZhifubaoPay;
import app.contract.HomeContract;
import app.api.impl.ProductApi;
import app.net.RxSchedulers;

/**
 * Presenter for HomeContract; the view it talks to is the inherited view field, which is only read
 * after isViewAttached has returned true.
 */
public class IndustryPresenter extends BasePresenter<HomeContract.HomeView> implements HomeContract.HomePresenter {
    /**
     * Data source for every request in this class; it is set once in the constructor and never
     * replaced.
     */
    private HomeContract.HomeModel model;


    /**
     * The model is always a new ProductApi, so there is no way to pass another HomeModel in, for
     * example in a test.
     */
    public IndustryPresenter() {
        this.model = new ProductApi();
    }

    /**
     * 获取行业列表
     *
     * @param categoryId     分类ID
     */
    @Override
    public void getIndustryList(String categoryId) {
        // Without an attached view no request is made at all, because every callback below
        // dereferences view.
        if (!isViewAttached()) return;
        // Category ids go to the model as a String; the view gets the success flag, message and
        // data exactly as the BaseArrayBean holds them, with no split into success and failure
        // branches.
        model.getIndustryList(categoryId).compose(RxSchedulers.<BaseArrayBean<Industry>>ioToMainTransformer
                ()).as(view.<BaseArrayBean<Industry>>bindAutoDispose()).subscribe(new
                io.reactivex.functions.Consumer<BaseArrayBean<Industry>>() {
                    @Override
                    public void accept(BaseArrayBean<Industry> result) throws Exception {
                        view.onIndustryListLoaded(result.isSuccess(), result.getMessage(), result
                                .getData
                                        ());
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // The error consumer is empty, so a network failure here reaches the view
                    // through no callback and shows nothing.
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                });
    }

    /**
     * 下单获取分红比例
     */
    @Override
    public void getOrderBonus(String productId) {
        if (!isViewAttached()) return;
        // The spinner shown here is hidden in both the success and the error consumer, so every
        // path through the request clears it.
        view.showLoading();
        model.getOrderBonus(productId).compose(RxSchedulers.<BaseObjectBean<OrderBonus>>ioToMainTransformer
                ()).as(view.<BaseObjectBean<OrderBonus>>bindAutoDispose()).subscribe(new
                io.reactivex.functions.Consumer<BaseObjectBean<OrderBonus>>() {
                    @Override
                    public void accept(BaseObjectBean<OrderBonus> result) throws Exception {
                        // Loading is hidden before the result is delivered, so onOrderBonusLoaded
                        // runs with the spinner already gone.
                        view.hideLoading();
                        view.onOrderBonusLoaded(result.isSuccess(), result.getMessage(), result
                                .getData());
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // onError is called before hideLoading, so the view handles the error
                        // while the spinner is still up.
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
        model.getPriceIndustry(industryEntityId).compose(RxSchedulers
                .<BaseObjectBean<PriceIndustry>>ioToMainTransformer()).as(view.<BaseObjectBean<PriceIndustry>>bindAutoDispose())
                .subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<PriceIndustry>>() {
                    @Override
                    public void accept(BaseObjectBean<PriceIndustry> result) throws Exception {
                        view.hideLoading();
                        // On success the view gets the data and an empty message; on failure it
                        // gets null data and the server message, so it never sees partial data
                        // from a failed bean.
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
     * 获取分组轮播
     */
    @Override
    public void getIndustryGroup() {
        if (!isViewAttached()) return;
        view.showLoading();
        model.getIndustryGroup().compose(RxSchedulers
                .<BaseObjectBean<IndustryGroup>>ioToMainTransformer()).as(view.<BaseObjectBean<IndustryGroup>>bindAutoDispose())
                .subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<IndustryGroup>>() {
                    @Override
                    public void accept(BaseObjectBean<IndustryGroup> result) throws Exception {
                        view.hideLoading();
                        // Unlike getPriceIndustry, the success flag, message and data are
                        // forwarded as they are, whether or not the request succeeded.
                        view.onIndustryGroupLoaded(result.isSuccess(), result.getMessage(), result.getData());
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
     * 点击抢占
     */
    @Override
    public void payIndustry(final boolean isBuyNow, Industry industry, String payType,
                            int uid) {
        if (!isViewAttached()) return;
        view.showLoading();
        // isBuyNow goes to the model and is also kept as a final parameter, so onPayLoaded can
        // tell the view which kind of purchase this response belongs to.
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
     * 支付宝 点击支付
     */
    @Override
    public void payIndustryZhifubao(int productId, int payType, String token, int otherPrice) {
        if (!isViewAttached()) return;
        view.showLoading();
        // This is the only request in the class composed with ioTransformer instead of
        // ioToMainTransformer; the thread the consumers run on depends on that transformer. The
        // fourth argument, otherPrice, is passed to the model as it is.
        model.getZhifubaoPay(productId, payType, token, otherPrice).compose(RxSchedulers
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
     * 获取轮播
     *
     * @param bannerId 轮播ID
     */
    @Override
    public void getBannerList(String bannerId) {
        if (!isViewAttached()) return;
        view.showLoading();
        model.getBannerList(bannerId).compose(RxSchedulers
                .<BaseArrayBean<Banner>>ioToMainTransformer()).as(view
                .<BaseArrayBean<Banner>>bindAutoDispose()).subscribe(new io
                .reactivex.functions.Consumer<BaseArrayBean<Banner>>() {
            @Override
            public void accept(BaseArrayBean<Banner> result) throws Exception {
                view.hideLoading();
                if (result.isSuccess()) {
                    view.onBannerListLoaded(true, result.getData(), "");
                } else {
                    view.onBannerListLoaded(false, null, result.getMessage());
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // A failure here calls onLoadFinished rather than onError, so the view ends its
                // loading state without getting the Throwable.
                view.onLoadFinished();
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
        // No loading indicator is shown, and the error consumer is empty, so the update check
        // fails silently.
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
     * 获取广告
     *
     * @param adId 广告位ID
     */
    @Override
    public void getAction(String adId) {
        if (!isViewAttached()) return;
        // Ad lookup by ad slot id; like getUpdate it shows no spinner and its error consumer does
        // nothing.
        model.getAction(adId).compose(RxSchedulers.<BaseObjectBean<Action>>ioToMainTransformer()).as(view
                .<BaseObjectBean<Action>>bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<Action>>
                () {
            @Override
            public void accept(BaseObjectBean<Action> result) throws Exception {
                view.onActionLoaded(result.isSuccess(), result.getMessage(), result.getData());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {

            }
        });
    }

    /**
     * 获取搜索关键字
     */
    @Override
    public void getStringList() {
        if (!isViewAttached()) return;
        // Search keywords come back as a plain String list and go to the view unchanged.
        model.getStringList().compose(RxSchedulers.<BaseArrayBean<String>>ioToMainTransformer()).as
                (view.<BaseArrayBean<String>>bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseArrayBean<String>>
                () {
            @Override
            public void accept(BaseArrayBean<String> result) throws Exception {
                view.onStringListLoaded(
                        result.isSuccess(), result.getMessage(), result.getData()
                );
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {

            }
        });
    }

    /**
     * 获取分组页
     *
     * @param groupId 组ID
     * @param type    组类型
     */
    @Override
    public void getCategory(String groupId, final int type) {
        if (!isViewAttached()) return;
        // Only groupId reaches the model; type is final so it can be handed back in onPageLoaded
        // and lets the view know which group page the data is for.
        model.getPage(groupId).compose(RxSchedulers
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

    /**
     * 获取邀请有礼图片
     */
    @Override
    public void getIndustryObject() {
        if (!isViewAttached()) return;
        view.showLoading();
        model.getIndustryObject().compose(RxSchedulers.<BaseObjectBean<IndustryObject>>ioToMainTransformer()).as(view
                .<BaseObjectBean<IndustryObject>>bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<IndustryObject>>
                () {
            @Override
            public void accept(BaseObjectBean<IndustryObject> result) throws Exception {
                view.hideLoading();
                if (result.isSuccess()) {
                    view.onIndustryObjectLoaded(true, result.getData(), "");
                } else {
                    view.onIndustryObjectLoaded(false, null, result.getMessage());
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Errors here go to onRequestFailure with the code 1 instead of onError, so the
                // view's handling of this failure differs from the other requests.
                view.onRequestFailure(e, 1);
                view.hideLoading();
            }
        });
    }

    /**
     * 点击跳转
     */
    @Override
    public void handleJump(final int jumpType, final Object jumpContext, String route, String
            url) {
        if (!isViewAttached()) return;
        view.showLoading();
        // Only route and url are sent; jumpType and jumpContext are final and come back to the
        // view untouched in onJumpDataLoaded, so the view can finish the jump with its own
        // context.
        model.getJumpData(route, url).compose(RxSchedulers.<BaseObjectBean<JumpData>>ioToMainTransformer
                ()).as(view.<BaseObjectBean<JumpData>>bindAutoDispose()).subscribe(new
                io.reactivex.functions.Consumer<BaseObjectBean<JumpData>>() {
                    @Override
                    public void accept(BaseObjectBean<JumpData> result) throws Exception {
                        view.hideLoading();
                        view.onJumpDataLoaded(result.isSuccess(), result.getMessage(),
                                result.getData(), jumpType, jumpContext);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.onError(e);
                        view.hideLoading();
                    }
                });
    }
}
