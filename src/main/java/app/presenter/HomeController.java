/*
 * Presenter that turns view events into sign-related network requests and hands each result back
 * to the attached SignContract.SignView. Every method follows one path: ask the SignModel built in
 * the constructor for an observable, compose RxSchedulers.ioToMainTransformer(), scope the
 * subscription with the converter from view.bindAutoDispose(), then pass isSuccess, getMessage and
 * getData from the response wrapper to a matching show method. Methods that call showLoading call
 * hideLoading in both the success and the error consumer, so the indicator is cleared whatever the
 * outcome. The view field comes from BasePresenter and is shared by all requests.
 */
package app.presenter;

import app.api.impl.SignApiImpl;
import app.contract.SignContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.Sign;
import com.obranex.app.bean.SignData;
import com.obranex.app.bean.TaskData;

public class HomeController extends BasePresenter<SignContract.SignView> implements SignContract.SignCallback{
    /**
     * Builds the request observables; set once in the constructor to a SignApiImpl and never
     * replaced, so every call goes through that one implementation.
     */
    private SignContract.SignModel service;

    public HomeController() {
        this.service = new SignApiImpl();
    }

    @Override
    public void onSignLoaded(String code) {
        // This method calls view.bindAutoDispose() and the view callbacks without first checking
        // isViewAttached, so a view must already be attached when it is invoked.
        service.fetchSign(code).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<Sign>>() {
            @Override
            public void accept(BaseObjectBean<Sign> signBaseObjectBean) throws Exception {
                view.showSign(signBaseObjectBean.isSuccess(), signBaseObjectBean.getMessage(), signBaseObjectBean.getData());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onError(throwable);
            }
        });
    }

    @Override
    public void onSignBannerClicked(final Banner banner, final String code, final String file) {
        // Returns before any view call or request when no view is attached, so nothing is sent and
        // no loading indicator appears.
        if (!isViewAttached()) return;
        view.showLoading();
        // banner and code are final so the anonymous consumer can capture them and pass them to
        // showJump with the response, letting the view match the jump data to the banner that was
        // tapped.
        service.fetchJumpData(code, file).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<JumpData>>() {
            @Override
            public void accept(BaseObjectBean<JumpData> jumpDataBaseObjectBean) throws Exception {
                view.hideLoading();
                view.showJump(jumpDataBaseObjectBean.isSuccess(), jumpDataBaseObjectBean.getMessage(), code, jumpDataBaseObjectBean.getData(), banner);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the error is reported before the indicator is hidden; on success the
                // order is reversed, hiding first and then showing the result.
                view.onError(throwable);
                view.hideLoading();
            }
        });
    }

    @Override
    public void onSignSubmitted(String name, String phone) {
        if (!isViewAttached())  return;
        view.showLoading();
        service.submitSign(name, phone).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean data) throws Exception {
                view.hideLoading();
                // Only the success flag and message are passed on; no data object is read from
                // this response.
                view.showTaskResult(data.isSuccess(), data.getMessage());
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
    public void onSecretaryLoaded(String code) {
        if (!isViewAttached())  return;
        // There is no showLoading here, so the secretary request runs without an indicator and
        // neither consumer calls hideLoading.
        service.fetchSecretary(code).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<SecretaryDot>>() {
            @Override
            public void accept(BaseObjectBean<SecretaryDot> menuBeans) throws Exception {
                view.showSecretary(menuBeans.isSuccess(), menuBeans.getMessage(), menuBeans.getData());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onError(throwable);
            }
        });
    }

    @Override
    public void onBannersLoaded(String module) {
        if (!isViewAttached())  return;
        service.fetchBanners(module).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseArrayBean<Banner>>() {
            @Override
            public void accept(BaseArrayBean<Banner> data) throws Exception {
                // The argument order differs from the other show methods: data comes before
                // message.
                view.showBanners(data.isSuccess(), data.getData(), data.getMessage());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    public void onSignDataLoaded(String code) {
        if (!isViewAttached())  return;
        service.fetchSignData(code).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseObjectBean<SignData>>() {
            @Override
            public void accept(BaseObjectBean<SignData> data) throws Exception {
                view.showSignData(data.isSuccess(), data.getMessage(), data.getData());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onError(throwable);
            }
        });
    }

    @Override
    public void onTaskStatusChanged(String msg, boolean flag) {
        if (!isViewAttached())  return;
        // flag decides only whether an indicator is shown, while both consumers call hideLoading
        // regardless. With flag false no indicator appears, yet hideLoading still runs when the
        // tasks arrive, so the view's hideLoading must cope with a call that has no matching
        // showLoading.
        if(flag)   view.showLoading();
        service.fetchTasks(msg).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose()).subscribe(new io.reactivex.functions.Consumer<BaseArrayBean<TaskData>>() {
            @Override
            public void accept(BaseArrayBean<TaskData> baseArrayBean) throws Exception {
                view.hideLoading();
                view.showTasks(baseArrayBean.isSuccess(), baseArrayBean.getMessage(), baseArrayBean.getData());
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
