/*
 * Manages withdrawal for a view through a model built on WithdrawSecretaryApi: submitting a
 * withdrawal, fetching a summary string and fetching a status object. Each method runs only while
 * a view is attached, shows loading, binds its subscription to the view's auto-dispose and hides
 * loading before the success callback. Two of the three methods send errors to onError;
 * getSecretaryDot sends them to onRequestFailure instead. submitWithdraw derives a second amount
 * from its integer argument and returns the original integer to the view.
 */
package app.presenter;

import app.api.impl.WithdrawSecretaryApi;
import app.contract.WithdrawContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.WithDraw;
import io.reactivex.functions.Consumer;

public class WithdrawPresenter extends BasePresenter<WithdrawContract.WithdrawView> implements WithdrawContract.WithdrawPresenter {
    /**
     * Holds the withdrawal model created in the constructor; all three requests use it.
     */
    private WithdrawContract.WithdrawModel model;

 

    public WithdrawPresenter() {
        model = new WithdrawSecretaryApi();
    }

    /**
     * gradientjson and storecheckstandardsjson are final so the consumer can capture them, but
     * only gradientjson is used in the callback.
     */
    @Override
    public void submitWithdraw(String token, final int gradientjson, final String storecheckstandardsjson, String posterresult) {
        if (isViewAttached()) {
            view.showLoading();
            // gradientjson is sent twice: once as given and once multiplied by 100, so 5 becomes 5
            // and 500. This is int arithmetic, so values above 21474836 overflow and wrap to a
            // wrong, possibly negative, number.
            model.withdraw(token, gradientjson, gradientjson * 100, storecheckstandardsjson, posterresult)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<WithDraw>>() {
                        @Override
                        public void accept(BaseObjectBean<WithDraw> withdrawBaseObjectBean) throws Exception {
                            view.hideLoading();
                            // The original gradientjson, not the product, is passed back, so the
                            // view sees the same value the caller supplied.
                            view.onWithdrawLoaded(withdrawBaseObjectBean.isSuccess(),
                                    withdrawBaseObjectBean.getMessage(),
                                    gradientjson,
                                    withdrawBaseObjectBean.getData());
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
     * Fetches a string summary and passes it to onWithdrawResult with the flag and message; the
     * data may be null if the response has none.
     */
    @Override
    public void getWithdrawSummary(String token) {
        if (isViewAttached()) {
            view.showLoading();
            model.fetchWithdrawSummary(token)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<String>>() {
                        @Override
                        public void accept(BaseObjectBean<String> stringBaseObjectBean) throws Exception {
                            view.hideLoading();
                            view.onWithdrawResult(stringBaseObjectBean.isSuccess(), stringBaseObjectBean.getMessage(), stringBaseObjectBean.getData());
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
     * On failure this method calls onRequestFailure with the value 0 rather than onError, and it
     * fetches the same kind of SecretaryDot object that PayPresenter.startPay requests.
     */
    @Override
    public void getSecretaryDot(String token) {
        if (isViewAttached()) {
            view.showLoading();
            model.fetchSecretaryDot(token)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .as(view.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<SecretaryDot>>() {
                        @Override
                        public void accept(BaseObjectBean<SecretaryDot> secretaryDotBaseObjectBean) throws Exception {
                            view.hideLoading();
                            view.onSecretaryDotLoaded(secretaryDotBaseObjectBean.isSuccess(),
                                    secretaryDotBaseObjectBean.getMessage(),
                                    secretaryDotBaseObjectBean.getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.onRequestFailure(throwable,0);
                            view.hideLoading();
                        }
                    });
        }

    }
}
