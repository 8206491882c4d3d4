/*
 * Drives a ServiceView for service lists, industries, prices, payments, orders, pages, comments
 * and action jumps by issuing requests on an IndustryApiImpl repository and turning each response
 * into one view callback. Every public method returns at once when no view is attached; otherwise
 * it subscribes to a repository stream composed with an RxSchedulers transformer and bound through
 * view.bindAutoDispose(). Most requests show loading first, hide it on both outcomes and send
 * failures to view.onError. getAction, getPage, getCommentList and fetchRawResponse show no
 * loading and drop errors silently, and sortServices reports failures through onRequestFailure.
 * Values the view needs back, such as a list position, pay mode or extra string, are captured from
 * the call's arguments and echoed with the result.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.Action;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.Servicve;
import com.obranex.app.bean.ZhifubaoPay;

import app.contract.ServiceContract;
import app.api.impl.IndustryApiImpl;
import app.net.RxSchedulers;

import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

public class IndustryPresenterImpl extends BasePresenter<ServiceContract.ServiceView>
        implements ServiceContract.ServicePresenter {

    /**
     * A single IndustryApiImpl is created per presenter and serves every request below; there is
     * no way to supply another ServiceModel from outside this class.
     */
    private ServiceContract.ServiceModel repository = new IndustryApiImpl();

    @Override
    public void deleteService(int id, String token) {
        // Every method here starts with this guard, so a call made with no view attached produces
        // no loading state, no request and no callback of any kind.
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();

        repository.deleteService(id, token).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        view.hideLoading();
                        // On success the response's already-trial flag is forwarded; on failure
                        // false is passed in its place, so the view never sees the server's trial
                        // value for a failed call.
                        if (bean.isSuccess()) {
                            view.onServiceToggled(true, bean.getMessage(), bean.isAlready_trial());
                            return;
                        }
                        view.onServiceToggled(false, bean.getMessage(), false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Error handlers throughout report the throwable before hiding loading,
                        // while success handlers hide loading before reporting.
                        view.onError(throwable);
                        view.hideLoading();
                    }
                });

    }

    @Override
    public void updateService(String id, final Servicve serviceBean, final int position) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();

        // Fetches the SecretaryDot for id; serviceBean and position are not sent to the repository
        // but are handed back untouched to onSecretaryDotLoaded, so the result arrives paired with
        // the item that triggered it.
        repository.getSecretaryDot(id).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<SecretaryDot>>() {
                    @Override
                    public void accept(BaseObjectBean<SecretaryDot> bean) throws Exception {
                        view.hideLoading();
                        view.onSecretaryDotLoaded(bean.isSuccess(), bean.getMessage(), bean.getData(),
                                serviceBean, position);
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
    public void getServiceList(String token, int didNumber) {
        if (!isViewAttached()) {
            return;
        }

        // No showLoading precedes this request, although both outcomes still call hideLoading.
        repository.getServiceList(token, didNumber).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<Servicve>>() {
                    @Override
                    public void accept(BaseArrayBean<Servicve> bean) throws Exception {
                        view.hideLoading();
                        // The response is unpacked without branching, so the view receives
                        // whatever getData returns even when the success flag is false.
                        view.onServiceListLoaded(bean.isSuccess(), bean.getMessage(), bean.getData());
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
    public void payIndustry(final boolean isYearPay, Industry industry, String didNumber,
                            final int period) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // isYearPay is both sent with the request and echoed to onPayLoaded; note that this
        // callback takes the success flag second and the message last, unlike most callbacks here.
        repository.getPay(isYearPay, industry, didNumber, period).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<Pay>>() {
                    @Override
                    public void accept(BaseObjectBean<Pay> bean) throws Exception {
                        view.hideLoading();
                        view.onPayLoaded(isYearPay, bean.isSuccess(), bean.getData(), bean.getMessage());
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
    public void payIndustryZhifubao(int isYearPay, int period, String didNumber, int industryId) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // Composed with ioTransformer rather than ioToMainTransformer, so this handler's view
        // calls are not delivered through the same scheduler path as most methods in this class;
        // check that before adding view work here.
        repository.getZhifubaoPay(isYearPay, period, didNumber, industryId).compose(RxSchedulers.ioTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<ZhifubaoPay>>() {
                    @Override
                    public void accept(BaseObjectBean<ZhifubaoPay> bean) throws Exception {
                        view.hideLoading();
                        // Success passes the data with an empty message; failure passes null data
                        // with the server message, so the view can branch on the flag alone and
                        // never gets stale data on failure.
                        if (bean.isSuccess()) {
                            view.onZhifubaoPayLoaded(true,
                                    bean.getData(), "");
                            return;
                        }
                        view.onZhifubaoPayLoaded(false, null, bean.getMessage());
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
    public void getPriceIndustry(int id) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();

        repository.getPriceIndustry(id).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<PriceIndustry>>() {
                    @Override
                    public void accept(BaseObjectBean<PriceIndustry> bean) throws Exception {
                        view.hideLoading();
                        // Same split as the other branching handlers: data and an empty message on
                        // success, null and the server message otherwise.
                        if (bean.isSuccess()) {
                            view.onPriceLoaded(true,
                                    bean.getData(), "");
                            return;
                        }
                        view.onPriceLoaded(false, null, bean.getMessage());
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
    public void submitServiceForm(int type, String mobile, String mobileCode, String registerToken,
                                  final String extra) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // Only type, mobile, mobileCode and registerToken reach the repository; extra is not sent
        // but is echoed on both the success and the failure branch.
        repository.getBuyIndustries(type, mobile, mobileCode, registerToken)
                .compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<BuyIndustry>>() {
                    @Override
                    public void accept(BaseArrayBean<BuyIndustry> bean) throws Exception {
                        view.hideLoading();
                        if (bean.isSuccess()) {
                            view.onBuyIndustryPageLoaded(true,
                                    bean.getData(), "", extra);
                            return;
                        }
                        view.onBuyIndustryPageLoaded(false, null, bean.getMessage(), extra);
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
    public void getPayInfo(String ding, String didToken, final int industryId) {
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();
        // industryId goes to the repository only and is not echoed; flag, message and the Pay data
        // are forwarded as received, with no branching.
        repository.getPayInfo(ding, didToken, industryId)
                .compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<Pay>>() {
                    @Override
                    public void accept(BaseObjectBean<Pay> bean) throws Exception {
                        view.hideLoading();
                        view.onPayInfoLoaded(bean.isSuccess(), bean.getMessage(), bean.getData());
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
    public void getAction(String url) {
        if (!isViewAttached()) {
            return;
        }
        // No loading is shown and errors are swallowed below, so a failed request leaves the view
        // with no callback at all.
        repository.getAction(url)
                .compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<Action>>() {
                    @Override
                    public void accept(BaseObjectBean<Action> bean) throws Exception {
                        view.onActionInfoLoaded(bean.isSuccess(), bean.getMessage(), bean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures of this background request are ignored.
                    }
                });
    }

    @Override
    public void getIndustryList(int id) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();

        // A failed response reaches onIndustryListLoaded with null data and the server message;
        // only a thrown error takes the onError path.
        repository.getIndustryList(id).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<Industry>>() {
                    @Override
                    public void accept(BaseArrayBean<Industry> bean) throws Exception {
                        view.hideLoading();
                        if (bean.isSuccess()) {
                            view.onIndustryListLoaded(true,
                                    bean.getData(), "");
                            return;
                        }
                        view.onIndustryListLoaded(false, null, bean.getMessage());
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
    public void sortServices(int[] ids, String token) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();

        // The ids array is passed through in the caller's order together with token, and the
        // sorted result comes back as a BuyIndustry array.
        repository.sortServices(ids, token).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<BuyIndustry>>() {
                    @Override
                    public void accept(BaseArrayBean<BuyIndustry> bean) throws Exception {
                        view.hideLoading();
                        if (bean.isSuccess()) {
                            view.onBuyIndustriesLoaded(true,
                                    bean.getData(), "");
                            return;
                        }
                        view.onBuyIndustriesLoaded(false, null, bean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unlike the other handlers, this failure goes to onRequestFailure with
                        // the value 1 rather than to onError, so code watching onError will not
                        // see it.
                        view.onRequestFailure(throwable, 1);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void getPage(String pageId) {
        if (!isViewAttached()) {
            return;
        }
        // Runs without loading and ignores errors, so the view hears only about responses that
        // arrive; whether they succeeded is left to onPageLoaded.
        repository.getPage(pageId)
                .compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<Page>>() {
                    @Override
                    public void accept(BaseObjectBean<Page> bean) throws Exception {
                        view.onPageLoaded(bean.isSuccess(), bean.getMessage(), bean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures of this background request are ignored.
                    }
                });
    }

    @Override
    public void getCommentList(int pageId) {
        if (!isViewAttached()) {
            return;
        }
        // Loads comments for pageId in the background; as with getPage, no loading is shown,
        // failures produce no callback, and success flag, message and data are forwarded
        // unbranched.
        repository.getCommentList(pageId)
                .compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<CommentBean>>() {
                    @Override
                    public void accept(BaseObjectBean<CommentBean> bean) throws Exception {
                        view.onCommentLoaded(bean.isSuccess(), bean.getMessage(), bean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures of this background request are ignored.
                    }
                });
    }

    @Override
    public void confirmOrder(String didNumber, int payType, String payToken) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();

        // The response is a plain BaseBean, so only the success flag and message reach
        // onOrderConfirmed.
        repository.confirmOrder(didNumber, payType, payToken).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        view.hideLoading();
                        view.onOrderConfirmed(bean.isSuccess(), bean.getMessage());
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
    public void getOrderBonus(String didNumber) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();

        // Flag, message and OrderBonus data are passed on exactly as received, leaving the view to
        // decide what a false flag means.
        repository.getOrderBonus(didNumber).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<OrderBonus>>() {
                    @Override
                    public void accept(BaseObjectBean<OrderBonus> bean) throws Exception {
                        view.hideLoading();
                        view.onOrderBonusLoaded(bean.isSuccess(), bean.getMessage(), bean.getData());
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
    public void getZhifubaoPay(String ding, String didToken, final int industryId) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // Uses the ding, didToken and industryId form of getZhifubaoPay and, like
        // payIndustryZhifubao, the ioTransformer; unlike that method it forwards flag, message and
        // data without branching.
        repository.getZhifubaoPay(ding, didToken, industryId).compose(RxSchedulers.ioTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<ZhifubaoPay>>() {
                    @Override
                    public void accept(BaseObjectBean<ZhifubaoPay> bean) throws Exception {
                        view.hideLoading();
                        view.onZhifubaoPayInfoLoaded(bean.isSuccess(),
                                bean.getMessage(),
                                bean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onError(throwable);
                        view.hideLoading();
                    }
                });
    }

    /**
     * The raw ResponseBody response is handed to the view as it is, without a bean wrapper, so no success
     * check happens in this class.
     */
    @Override
    public void fetchRawResponse(String url) {
        if (!isViewAttached()) {
            return;
        }
        // Also composed with ioTransformer, and failures are dropped, so onRawResponse is the only
        // signal the view gets.
        repository.fetchRawResponse(url).compose(RxSchedulers.ioTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        view.onRawResponse(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures of this background request are ignored.
                    }
                });
    }

    @Override
    public void openAction(final int position, final Action actionBean, final String url, String token) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // url is sent with token to getJumpData and also echoed, together with position and
        // actionBean, to onActionLoaded; that callback takes the message before url.
        repository.getJumpData(url, token)
                .compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<JumpData>>() {
                    @Override
                    public void accept(BaseObjectBean<JumpData> bean) throws Exception {
                        view.hideLoading();

                        view.onActionLoaded(bean.isSuccess(), bean.getMessage(), url,
                                bean.getData(), position, actionBean);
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
