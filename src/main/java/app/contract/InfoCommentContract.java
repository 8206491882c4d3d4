/*
 * Declares the info comment flow. The callback replies to, likes and posts comments. The model
 * likes a comment, posts one and fetches a list, each as an RxJava Flowable. The view shows the
 * like result, a single comment, or the list.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.InfoComment;
import com.obranex.app.bean.InfoCommentBean;

public interface InfoCommentContract {
    interface InfoCommentCallback {
        void onCommentReplied(String pageId, String message, String id, int hasCollected);
        void onCommentLiked(int id, int index, String uid);
        void onCommentPosted(String infoId, String stageId, String id);
    }
    interface InfoCommentView extends MvpView {
        /**
         * Returns the comment id and its index, so the view can update just the liked entry;
         * likeComment itself yields only a BaseBean.
         */
        void showCommentLike(boolean ok, int id, int index, String message);
        void showComment(boolean ok, InfoComment infoComment, String msg, int id);
        void showCommentList(boolean ok, InfoCommentBean infoCommentBean, String s);
    }

    interface InfoCommentModel {
        io.reactivex.Flowable<BaseBean> likeComment(int id, String userId);
        /**
         * Unlike likeComment, yields an InfoComment payload, which is the type showComment takes.
         */
        io.reactivex.Flowable<BaseObjectBean<InfoComment>> postComment(String pageId, String infoId, String message, int id);
        io.reactivex.Flowable<BaseObjectBean<InfoCommentBean>> fetchComments(String infoId, String industryId, String stageId);
    }
}
