/*
 * Presenter that sends a user's profile fields through a FeedbackApi model and reports the outcome
 * to an InfoContract view, provided a view is attached.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseBean;

import app.api.impl.FeedbackApi;
import app.contract.InfoContract;
import app.net.RxSchedulers;
import io.reactivex.functions.Consumer;

public class SubmitPresenterImpl extends BasePresenter<InfoContract.InfoView> implements InfoContract.InfoPresenter {


    private InfoContract.InfoModel model;

    public SubmitPresenterImpl() {
        model = new FeedbackApi();
    }


    @Override
    public void updateUserInfo(final String name, String company, String duty, String bank, String account, final String phone, final String province, final String time) {
        if (!isViewAttached()) return;
        model.updateUserInfo(name, company, duty, bank, account, phone, province, time).compose(RxSchedulers.<BaseBean>ioToMainTransformer()).as(view.<BaseBean>bindAutoDispose()).subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean baseBean) throws Exception {
                view.hideLoading();
                view.onUserInfoUpdated(baseBean.isSuccess(),baseBean.getMessage(), phone, province, time);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // hideLoading runs on both the success and the error path.
                view.onError(throwable);
                view.hideLoading();
            }
        });
    }
}
