/*
 * Backs the comment model with three network calls, each passed directly to the RetrofitClient2
 * API: posting a comment or reply, liking a comment, and loading one page of comments for a
 * day_id.
 */
package app.api.impl;

import app.contract.InfoCommentContract;
import app.net.RetrofitClient2;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.InfoComment;
import com.obranex.app.bean.InfoCommentBean;

import io.reactivex.Flowable;

public class CommentRemote implements InfoCommentContract.InfoCommentModel {
    @Override
    public Flowable<BaseObjectBean<InfoComment>> postComment(String day_id, String content, String phone, int reply_id) {
        return RetrofitClient2.getInstance().createApi().submitInfoComment(day_id, content, phone, reply_id);
    }

    @Override
    public Flowable<BaseBean> likeComment(int id, String phone) {
        // The second argument is fixed at 1, so callers of likeComment cannot send any other
        // value.
        return RetrofitClient2.getInstance().createApi().praiseInfoComment(id, 1, phone);
    }

    @Override
    public Flowable<BaseObjectBean<InfoCommentBean>> fetchComments(String day_id, String user_phone, String page) {
        return RetrofitClient2.getInstance().createApi().getInfoComments(day_id, user_phone, page);
    }
}
