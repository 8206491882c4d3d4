/*
 * Drives three comment actions through one CommentRemote model: loading a comment list, posting a
 * comment and liking a comment, each forwarding its result to the InfoCommentView. Every action
 * first returns when no view is attached, then shows loading, and hides it again in both the
 * success and the error consumer. Successful beans pass their data on, while unsuccessful ones
 * pass null data with the bean's message.
 */
package app.presenter;

import app.api.impl.CommentRemote;
import app.contract.InfoCommentContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.InfoComment;
import com.obranex.app.bean.InfoCommentBean;
import io.reactivex.functions.Consumer;

public class CommentPresenter extends BasePresenter<InfoCommentContract.InfoCommentView>
    implements InfoCommentContract.InfoCommentCallback {
  private InfoCommentContract.InfoCommentModel model = new CommentRemote();

  /**
   * Despite the callback's name, this fetches the comment list for infoId, userId and cid.
   * Transport errors go to onRequestFailure with code 1 rather than onError, unlike the other two
   * actions here.
   */
  @Override public void onCommentPosted(String infoId, String userId, String cid) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.fetchComments(infoId, userId,cid)
        .compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<InfoCommentBean>>() {
          @Override public void accept(BaseObjectBean<InfoCommentBean> bean) throws Exception {
            view.hideLoading();
            if (bean.isSuccess()) {
              view.showCommentList(true, bean.getData(), "");
            } else {
              view.showCommentList(false, null, bean.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onRequestFailure(throwable,1);
            view.hideLoading();
          }
        });
  }

  /**
   * Posts content for infoId under cid. pos is passed into the model call, and it is also captured
   * as final and echoed back to showComment on both outcomes, so the view can tell which list
   * position the response belongs to.
   */
  @Override public void onCommentReplied(final String infoId, String content, final String cid,final int pos) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.postComment(infoId, content, cid,pos)
        .compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<InfoComment>>() {
          @Override public void accept(BaseObjectBean<InfoComment> bean) throws Exception {
            view.hideLoading();
            if (bean.isSuccess()) {
              view.showComment(true, bean.getData(), "",pos);
            } else {
              view.showComment(false, null, bean.getMessage(),pos);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
            view.hideLoading();
          }
        });
  }

  /**
   * Likes comment cid for infoId. The reply carries only a success flag and a message, with no
   * data. pos and cid are echoed to showCommentLike on both outcomes so the view can update the
   * matching row.
   */
  @Override public void onCommentLiked(final int pos, final int cid, String infoId) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.likeComment(cid, infoId).compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseBean>() {
          @Override public  void accept(BaseBean bean) throws Exception {
            view.hideLoading();
            if (bean.isSuccess()) {
              view.showCommentLike(true, pos, cid, "");
            } else {
              view.showCommentLike(false, pos, cid, bean.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
            view.hideLoading();
          }
        });
  }

}
