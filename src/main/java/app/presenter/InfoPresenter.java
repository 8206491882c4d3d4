/*
 * Serves an industry-information screen. Each callback checks that a view is attached, issues one
 * request through IndustryInfoModel, passes the stream through the RxSchedulers transformer and
 * the view's bindAutoDispose converter, and reports the outcome to a view method. The only state
 * is the model and the view from BasePresenter, so the calls are independent and may overlap.
 * Values the server response does not carry, such as tag, info and position, are captured by the
 * consumers and handed back with the result. Most requests show and clear the loading indicator.
 * The like and page requests run without it, and the comment-list request skips showing it when
 * quiet is set.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.InfoComment;
import com.obranex.app.bean.InfoCommentBean;
import com.obranex.app.bean.Page;
import app.contract.IndustryInfoContract.IndustryInfoCallback;
import app.contract.IndustryInfoContract.IndustryInfoModel;
import app.contract.IndustryInfoContract.IndustryInfoView;
import app.api.impl.InfoApiImpl;
import app.net.RxSchedulers;
import io.reactivex.functions.Consumer;

/** 资讯列表Presenter **/
public class InfoPresenter extends BasePresenter<IndustryInfoView> implements IndustryInfoCallback {

    /** Model的引用，仅与Model绑定 **/
    private IndustryInfoModel model = new InfoApiImpl();

    @Override
    public void onInfoUpdated(int type, String userId, String platform, String timestamp, final String tag) {
        // Without an attached view the method returns before any request is made, and the view is
        // not told.
        if(!isViewAttached())
            return;

        this.view.showLoading();
        // type, userId, platform and timestamp are passed to fetchBuyIndustries unchanged. tag
        // never goes to the model: it is captured and returned to showBuyIndustries.
        model.fetchBuyIndustries(type, userId, platform, timestamp)
                .compose(RxSchedulers.<BaseArrayBean<BuyIndustry>>ioToMainTransformer())
                .as(this.view.<BaseArrayBean<BuyIndustry>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<BuyIndustry>>() {
            @Override
            public void accept(BaseArrayBean<BuyIndustry> baseArrayBean) throws Exception {
                view.hideLoading();
                // On success the message is replaced by an empty string, and on failure the list
                // is replaced by null. For example, a failed response with message "x" becomes
                // showBuyIndustries(false, null, "x", tag).
                if(baseArrayBean.isSuccess())
                    view.showBuyIndustries(true, baseArrayBean.getData(), "", tag);
                else
                    view.showBuyIndustries(false, null, baseArrayBean.getMessage(), tag);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Here onError runs before hideLoading. Both consumers clear the indicator, so the
                // showLoading above is matched on either outcome.
                view.onError(throwable);
                view.hideLoading();
            }
        });
    }

    @Override
    public void onInfoCommentAdded(String industryId, int commentId, final InfoComment info) {
        if(!isViewAttached())
            return;

        this.view.showLoading();
        // Only industryId and commentId reach fetchInfoRead. The InfoComment is captured, not
        // sent, and is passed back to showInfoCommentAdded together with the flag and message.
        model.fetchInfoRead(industryId, commentId)
                .compose(RxSchedulers.<BaseBean>ioToMainTransformer())
                .as(this.view.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        view.hideLoading();
                        view.showInfoCommentAdded(baseBean.isSuccess(), baseBean.getMessage(), info);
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
    public void onInfoReplied(String userId, int industryId, String platform, final InfoComment info, final int position) {
        if(!isViewAttached())
            return;

        this.view.showLoading();
        // fetchInfoReport receives userId, industryId and platform. info and position are final
        // and are used only in the consumer.
        model.fetchInfoReport(userId, industryId, platform)
                .compose(RxSchedulers.<BaseBean>ioToMainTransformer())
                .as(this.view.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean baseBean) throws Exception {
                // The three branches hand the view the same values: isSuccess, the server message,
                // info as given, and position. For example, success with info null gives
                // showInfoReply(true, msg, null, pos), which is the same as passing info itself;
                // failure gives (false, msg, info, pos). Every branch calls hideLoading first.
                if (baseBean.isSuccess()) {
                    if (info != null) {
                        view.hideLoading();
                        view.showInfoReply(true, baseBean.getMessage(), info, position);
                    } else {
                        view.hideLoading();
                        view.showInfoReply(baseBean.isSuccess(), baseBean.getMessage(), null, position);
                    }
                } else {
                    view.hideLoading();
                    view.showInfoReply(false, baseBean.getMessage(), info, position);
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
    public void onInfoLiked(String industryId, int appId) {
        if(!isViewAttached())
            return;

        // This request shows no loading indicator, so neither consumer calls hideLoading. The
        // result of fetchInfoLike goes to showInfoDelete as a flag and message only.
        model.fetchInfoLike(industryId, appId)
                .compose(RxSchedulers.<BaseBean>ioToMainTransformer())
                .as(this.view.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean baseBean) throws Exception {
                view.showInfoDelete(baseBean.isSuccess(), baseBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    public void onInfoFavored(String userId, final int industryId, String platform) {
        if(!isViewAttached())
            return;

        this.view.showLoading();
        // industryId is final so the consumer can pass it back to showInfoStatus. The view gets
        // the id it sent whether the request succeeds or fails.
        model.fetchInfoFavor(userId, industryId, platform)
                .compose(RxSchedulers.<BaseBean>ioToMainTransformer())
                .as(this.view.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        view.hideLoading();
                        // As in other handlers here, success blanks the message to "" and failure
                        // keeps the server message.
                        if (baseBean.isSuccess())
                            view.showInfoStatus(true, "", industryId);
                        else
                            view.showInfoStatus(false, baseBean.getMessage(), industryId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This handler calls hideLoading before onError, the reverse of most
                        // others here. Both calls still run.
                        view.hideLoading();
                        view.onError(throwable);

                    }
                });
    }

    @Override
    public void onInfoShared(String userId, int industryId, String platform) {
        if(!isViewAttached())
            return;

        this.view.showLoading();
        model.fetchInfoShare(userId, industryId, platform)
                .compose(RxSchedulers.<BaseBean>ioToMainTransformer())
                .as(this.view.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                       @Override
                       public void accept(BaseBean baseBean) throws Exception {
                           // Both branches call hideLoading and forward the server message. The
                           // only difference is the literal flag, which equals isSuccess, so the
                           // net effect is showInfoRequest(isSuccess, message). Unlike the favor
                           // and banner handlers, the message is kept on success.
                           if (baseBean.isSuccess()) {
                               view.hideLoading();
                               view.showInfoRequest(true, baseBean.getMessage());
                           } else {
                               view.hideLoading();
                               view.showInfoRequest(false, baseBean.getMessage());
                           }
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
    public void onBannerLoaded(String platform) {
        if(!isViewAttached())
            return;

        this.view.showLoading();
        // The banner arrives as a BaseObjectBean, so showBanner receives a single Banner rather
        // than a list.
        model.fetchBanner(platform)
                .compose(RxSchedulers.<BaseObjectBean<Banner>>ioToMainTransformer())
                .as(this.view.<BaseObjectBean<Banner>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<Banner>>() {
            @Override
            public void accept(BaseObjectBean<Banner> stringBaseBean) throws Exception {
                view.hideLoading();
                // Success sends the Banner with an empty message, and failure sends null with the
                // server message.
                if (stringBaseBean.isSuccess())
                    view.showBanner(true , stringBaseBean.getData(), "");
                else
                    view.showBanner(false,  null, stringBaseBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoading();
                view.onError(throwable);
            }
        });
    }

    @Override
    public void onPageLoaded(final String platform) {
        if(!isViewAttached())
            return;

        // No loading indicator is used here. showPage receives the success flag, message and Page
        // exactly as the bean holds them, with no blanking on either outcome.
        model.fetchPage(platform)
                .compose(RxSchedulers.<BaseObjectBean<Page>>ioToMainTransformer())
                .as(this.view.<BaseObjectBean<Page>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<Page>>() {
            @Override
            public void accept(BaseObjectBean<Page> pageBaseObjectBean) throws Exception {
               view.showPage(pageBaseObjectBean.isSuccess(), pageBaseObjectBean.getMessage(), pageBaseObjectBean.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    public void onIndustryLoaded(int industryId) {
        if(!isViewAttached())
            return;

        this.view.showLoading();
        // fetchIndustries is keyed only by industryId and returns a list of Industry.
        model.fetchIndustries(industryId)
                .compose(RxSchedulers.<BaseArrayBean<Industry>>ioToMainTransformer())
                .as(this.view.<BaseArrayBean<Industry>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<Industry>>() {
            @Override
            public void accept(BaseArrayBean<Industry> baseArrayBean) throws Exception {
                view.hideLoading();
                // This follows the same pattern as the buy-industry list: data with "" on success,
                // and null with the server message on failure.
                if (baseArrayBean.isSuccess())
                    view.showIndustries(true, baseArrayBean.getData(), "");
                else
                    view.showIndustries(false, null, baseArrayBean.getMessage());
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
    public void onInfoCommentReplied(int commentId, final int position, String userId, final InfoComment info) {
        if(!isViewAttached())
            return;

        this.view.showLoading();
        // commentId, position and userId are all sent to fetchInfoStatus. position is also
        // captured, together with the final info, and returned to showInfoComment.
        model.fetchInfoStatus(commentId, position, userId)
                .compose(RxSchedulers.<BaseBean>ioToMainTransformer())
                .as(this.view.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean stringBaseBean) throws Exception {
                        view.hideLoading();
                        // On success the message is blanked to "". On failure the server message
                        // is kept, and info and position are passed back in both cases.
                        if (stringBaseBean.isSuccess())
                            view.showInfoComment(true, "", info, position);
                        else
                            view.showInfoComment(false, stringBaseBean.getMessage(), info, position);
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
    public void onInfoReported(String industryId, String commentId, String userId, boolean quiet) {
        if(!isViewAttached())
            return;

        // When quiet is true, showLoading is skipped, yet both consumers still call hideLoading.
        // The view's hideLoading therefore has to accept a call with no matching showLoading.
        if (!quiet)
            view.showLoading();

        model.fetchInfoComments(industryId, commentId, userId)
                .compose(RxSchedulers.<BaseObjectBean<InfoCommentBean>>ioToMainTransformer())
                .as(this.view.<BaseObjectBean<InfoCommentBean>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<InfoCommentBean>>() {
                    @Override
                    public void accept(BaseObjectBean<InfoCommentBean> industryCommentsBaseObjectBean)
                            throws Exception {
                        view.hideLoading();
                        // Here the data comes before the message, and quiet is passed through so
                        // the view knows which mode the request was made in.
                        view.showInfoCommentList(industryCommentsBaseObjectBean.isSuccess(),
                                industryCommentsBaseObjectBean.getData(),
                                industryCommentsBaseObjectBean.getMessage(), quiet);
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
