/*
 * Loads invite lists. Each of the three callbacks checks for an attached view, shows loading,
 * calls one InviteModel fetch, and passes the BaseArrayBean of Invate to showInvites, clearing the
 * loading indicator on success or error. All three send their results to the same view method, so
 * the call itself does not tell the view which request produced the list. Responses reach the view
 * in arrival order, so overlapping requests can deliver lists in a different order from the one in
 * which they were started.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.Invate;
import app.contract.InviteContract.InviteCallback;
import app.contract.InviteContract.InviteModel;
import app.contract.InviteContract.InviteView;
import app.api.impl.InviteApiImpl;
import app.net.RxSchedulers;
import io.reactivex.functions.Consumer;

/** 邀请Presenter **/
public class InvitePresenter extends BasePresenter<InviteView> implements InviteCallback {

    /** Model的引用，仅与Model绑定 **/
    private InviteModel model = new InviteApiImpl();

    @Override
    public void onInviteListLoaded(String userId) {
        if(!isViewAttached())
            return;
        this.view.showLoading();
        // This list is keyed by userId, while the two callbacks below key their requests by
        // inviteCode.
        model.fetchInvites(userId)
                .compose(RxSchedulers.<BaseArrayBean<Invate>>ioToMainTransformer())
                .as(this.view.<BaseArrayBean<Invate>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<Invate>>() {
            @Override
            public void accept(BaseArrayBean<Invate> baseArrayBean) throws Exception {
                view.hideLoading();
                // The flag, message and list are passed on unchanged, even when isSuccess is
                // false.
                view.showInvites(baseArrayBean.isSuccess(),
                        baseArrayBean.getMessage(), baseArrayBean.getData());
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
    public void onInviteCancelled(String inviteCode) {
        if (!isViewAttached())
            return;

        view.showLoading();
        // fetchInviteRecords is called with the code, and its list goes to the same showInvites as
        // the plain invite list.
        model.fetchInviteRecords(inviteCode)
                .compose(RxSchedulers.<BaseArrayBean<Invate>>ioToMainTransformer())
                .as(this.view.<BaseArrayBean<Invate>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<Invate>>() {
            @Override
            public void accept(BaseArrayBean<Invate> baseArrayBean) throws Exception {
                view.hideLoading();
                view.showInvites(baseArrayBean.isSuccess(),
                        baseArrayBean.getMessage(), baseArrayBean.getData());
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
    public void onInviteSent(String inviteCode) {
        if (!isViewAttached())
            return;

        view.showLoading();
        // fetchInviteRewards also takes the code and reports through showInvites, so the view gets
        // the same kind of list from all three requests.
        model.fetchInviteRewards(inviteCode)
                .compose(RxSchedulers.<BaseArrayBean<Invate>>ioToMainTransformer())
                .as(this.view.<BaseArrayBean<Invate>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<Invate>>() {
            @Override
            public void accept(BaseArrayBean<Invate> baseArrayBean) throws Exception {
                view.hideLoading();
                view.showInvites(baseArrayBean.isSuccess(),
                        baseArrayBean.getMessage(), baseArrayBean.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors go to onError, then hideLoading runs, which matches the showLoading call
                // above.
                view.onError(throwable);
                view.hideLoading();
            }
        });
    }

}
