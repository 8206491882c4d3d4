/*
 * Runs account requests for an attached view. Each callback method returns early if no view is
 * attached. Otherwise it shows loading, calls the model, routes the result through RxSchedulers'
 * transformer and the view's auto-dispose binding, hides loading, and passes the success flag,
 * message and caller-supplied values back to the view.
 */
package app.presenter;

import app.api.impl.UserRemote;
import app.contract.AccountContract;
import app.net.RxSchedulers;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;

import io.reactivex.functions.Consumer;

public class UserPresenter extends BasePresenter<AccountContract.AccountView> implements AccountContract.AccountCallback {
    private AccountContract.AccountModel model;

    /**
     * The model is always a UserRemote, fixed when the presenter is constructed.
     */
    public UserPresenter() {
        this.model = new UserRemote();
    }

    @Override
    public void onTokenFetched(final String openId, String unionId, String phone, final String category) {
        // Without an attached view there is nothing to show results on, so no request is made.
        if (!isViewAttached()) return;
        view.showLoading();
        // category is final so the result callback can pass the caller's value to showToken along
        // with the server's flag, message and data.
        model.fetchToken(openId, unionId, phone, category).compose(RxSchedulers.ioToMainTransformer()).as(view.bindAutoDispose()).subscribe(new Consumer<BaseObjectBean<String>>() {
            @Override
            public void accept(BaseObjectBean<String> baseObjectBean) throws Exception {
                view.hideLoading();
                view.showToken(baseObjectBean.isSuccess(), baseObjectBean.getMessage(), baseObjectBean.getData(),category);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the view gets the throwable first and then hides loading, so the
                // loading state is cleared on both paths.
                view.onError(throwable);
                view.hideLoading();
            }
        });
    }

    @Override
    public void onRegistered(final String openId, String unionId, final String nickname, final String avatar, final String sex, final String location) {
        if (!isViewAttached()) return;
        view.showLoading();
        model.register(openId, unionId, nickname, avatar, sex, location).compose(RxSchedulers.ioToMainTransformer()).as(view.bindAutoDispose()).subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean baseBean) throws Exception {
                view.hideLoading();
                // Only the success flag and message come from the server. Nickname, avatar, sex
                // and location are the values this method was given, not data returned by the
                // model.
                view.showRegistered(baseBean.isSuccess(), baseBean.getMessage(), nickname, avatar, sex, location);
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
