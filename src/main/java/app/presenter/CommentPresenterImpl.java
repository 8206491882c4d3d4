/*
 * Runs the comment requests of an IndustryCommentView through a CommentApiImpl repository and
 * passes each outcome to one view callback. Each method returns at once if no view is attached.
 * Otherwise it shows loading, composes the repository stream with RxSchedulers.ioToMainTransformer
 * and binds the subscription through view.bindAutoDispose(). On success it hides loading and
 * forwards the response's success flag, message and data. Values such as the comment id or
 * industry id are echoed from the method's own arguments rather than read from the response.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.IndustryComment;

import app.contract.IndustryCommentContract;
import app.api.impl.CommentApiImpl;
import app.net.RxSchedulers;

import io.reactivex.functions.Consumer;

public class CommentPresenterImpl extends BasePresenter<IndustryCommentContract.IndustryCommentView>
        implements IndustryCommentContract.IndustryCommentCallback {

    /**
     * One CommentApiImpl is built with each presenter and serves all three requests; the concrete
     * data source is fixed by this initializer.
     */
    private IndustryCommentContract.IndustryCommentModel repository = new CommentApiImpl();

    @Override
    public void onCommentDeleted(int id, String didToken) {
        // Without an attached view the method returns before showLoading or any request, so the
        // caller receives no callback and no error.
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // Issues fetchComments with id and didToken and passes the resulting CommentBean to
        // showCommentList; this method makes no other request.
        repository.fetchComments(id, didToken).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<CommentBean>>() {
                    @Override
                    public void accept(BaseObjectBean<CommentBean> bean) throws Exception {
                        view.hideLoading();
                        view.showCommentList(bean.isSuccess(), bean.getMessage(), bean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the view gets the error first and loading is hidden
                        // afterwards, the reverse of the success path's order.
                        view.onError(throwable);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void onCommentAdded(int id, String content, String extra) {
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();

        // Only content and extra go to the repository; id is never sent but is echoed back to
        // showCommentResult together with content.
        repository.submitComment(content, extra).compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        view.hideLoading();
                        // This reports the response's bean.isSuccess() flag. Only a thrown
                        // error takes the onError path.
                        view.showCommentResult(bean.isSuccess(), id, content, bean.getMessage());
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
    public void onCommentsLoaded(int id, String content, String didToken, int tuIndustryId) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();

        repository.fetchIndustryComments(id, content, didToken, tuIndustryId)
                .compose(RxSchedulers.ioToMainTransformer())
                .as(view.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<IndustryComment>>() {
                    @Override
                    public void accept(BaseObjectBean<IndustryComment> bean) throws Exception {
                        view.hideLoading();
                        // tuIndustryId is both sent with the request and echoed from the argument,
                        // not taken from the IndustryComment response.
                        view.showComment(bean.isSuccess(), bean.getMessage(), bean.getData(),
                                tuIndustryId);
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
