/*
 * Handles login for the view: binding a phone number, logging in with an auth code, and requesting
 * an SMS code, each through a model built on LoginApi. Each method runs only while a view is
 * attached, shows loading, subscribes through the view's auto-dispose binding and hides loading
 * before calling back. Unlike the other presenters, the success branch here normalises the
 * results: on success the message sent to the view is replaced by an empty string, and on failure
 * the data is replaced by null or an empty string. Network errors go to onError.
 */
package app.presenter;

import app.api.impl.LoginApi;
import app.contract.LoginContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Login;
import io.reactivex.functions.Consumer;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    /**
     * Assigned once in the constructor; every request in this class goes through it.
     */
    private LoginContract.LoginModel model;

    public LoginPresenter() {
        model = new LoginApi();
    }

    /**
     * On success the view gets an empty message instead of the server's message, so it should not
     * show that string as feedback.
     */
    @Override
    public void bindPhone(String phone, String token, String recommend) {
        if (isViewAttached()) {
            view.showLoading();
            model.bindPhone(phone, token, recommend)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean baseBean) throws Exception {
                            view.hideLoading();
                            if (baseBean.isSuccess()) {
                                view.onPhoneBound(true, "");
                            } else {
                                view.onPhoneBound(false, baseBean.getMessage());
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

    /**
     * On failure, onUserInfoLoaded receives null for the login data, so a view callback that reads
     * the data must check the flag first.
     */
    @Override
    public void login(String phone, String authcode, String json, String suuid) {
        if (isViewAttached()) {
            view.showLoading();
            model.login(phone, authcode, json, suuid)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<Login>>() {
                        @Override
                        public void accept(BaseObjectBean<Login> loginBaseObjectBean) throws Exception {
                            view.hideLoading();
                            if (loginBaseObjectBean.isSuccess()) {
                                view.onUserInfoLoaded(true, loginBaseObjectBean.getData(), "");
                            } else {
                                view.onUserInfoLoaded(false, null, loginBaseObjectBean.getMessage());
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

    /**
     * The type parameter is final so the anonymous consumer can capture it. It is passed back on
     * both branches, letting one callback tell which kind of code request finished.
     */
    @Override
    public void requestSmsCode(String phone, final String type) {
        if (isViewAttached()) {
            view.showLoading();
            model.requestSmsCode(phone, type)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<String>>() {
                        @Override
                        public void accept(BaseObjectBean<String> loginBaseBean) throws Exception {
                            view.hideLoading();
                            if (loginBaseBean.isSuccess()) {
                                view.onLoginResult(true, loginBaseBean.getData(), "", type);
                            } else {
                                // On failure the data argument is an empty string, not null,
                                // unlike the failure path in login.
                                view.onLoginResult(false, "", loginBaseBean.getMessage(), type);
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

}
