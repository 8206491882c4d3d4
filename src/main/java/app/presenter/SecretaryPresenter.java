/*
 * Fetches a SecretaryDot for a user name when a view is attached. It passes the success flag,
 * message and data straight to showSecretary and sends errors to onError. No loading indicator is
 * shown or cleared.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.SecretaryDot;
import app.contract.SecretaryContract.SecretaryCallback;
import app.contract.SecretaryContract.SecretaryModel;
import app.contract.SecretaryContract.SecretaryView;
import app.api.impl.SecretaryApiImpl;
import app.net.RxSchedulers;
import io.reactivex.functions.Consumer;

public class SecretaryPresenter extends BasePresenter<SecretaryView> implements SecretaryCallback {

    /**
     * The model is built together with the presenter, so every fetch goes to a SecretaryApiImpl.
     */
    private SecretaryModel model = new SecretaryApiImpl();

    @Override
    public void onSecretaryLoaded(String userName) {
        if (!isViewAttached())
            return;

        model.fetchSecretary(userName)
                .compose(RxSchedulers.<BaseObjectBean<SecretaryDot>>ioToMainTransformer())
                .as(this.view.<BaseObjectBean<SecretaryDot>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<SecretaryDot>>() {
                    @Override
                    public void accept(BaseObjectBean<SecretaryDot> secretaryDotBaseObjectBean) throws Exception {
                        // The data is forwarded even when isSuccess is false, so showSecretary has
                        // to handle whatever the bean holds on failure.
                        view.showSecretary(secretaryDotBaseObjectBean.isSuccess(),
                                secretaryDotBaseObjectBean.getMessage(), secretaryDotBaseObjectBean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onError(throwable);
                    }
                });
    }
}
