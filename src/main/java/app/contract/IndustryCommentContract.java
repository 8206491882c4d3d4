/*
 * Declares the industry comment flow. The callback covers loading a page of comments, adding one
 * and deleting one. The model returns Flowable wrappers for comment data and for a submission. The
 * view shows a comment list, a single comment at a list position, or an action result tagged with
 * an int requestType.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.IndustryComment;

public interface IndustryCommentContract {
    interface IndustryCommentCallback {
        void onCommentsLoaded(int commentType, String sort, String sortType, int pageIndex);

        void onCommentAdded(int commentType, String sort, String content);

        void onCommentDeleted(int commentId, String sort);
    }

    interface IndustryCommentView extends MvpView {
        void showCommentList(boolean ok,String msg, CommentBean commentBean);
        void showComment(boolean ok, String msg, IndustryComment industryComment, int position);
        void showCommentResult(boolean ok, int requestType, String msg, String data);
    }

    interface IndustryCommentModel {
        /**
         * Paged by an int pageIndex, with sort and sortType passed as Strings.
         */
        io.reactivex.Flowable<BaseObjectBean<IndustryComment>> fetchIndustryComments(int commentId, String sort, String sortType, int pageIndex);
        io.reactivex.Flowable<BaseObjectBean<CommentBean>> fetchComments(int commentId, String sort);
        /**
         * Takes the comment as one jsonText String rather than typed fields, and yields only a
         * bare BaseBean.
         */
        io.reactivex.Flowable<BaseBean> submitComment(String jsonText, String sort);
    }
}
