/*
 * Implements the industry-comment model by passing each call's arguments unchanged to one endpoint
 * of the API from RetrofitClient2, and returning that endpoint's Flowable for the caller to
 * subscribe to.
 */
package app.api.impl;

import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.IndustryComment;

import app.contract.IndustryCommentContract;
import app.net.RetrofitClient2;

import io.reactivex.Flowable;

public class CommentApiImpl implements IndustryCommentContract.IndustryCommentModel {
    @Override
    public Flowable<BaseObjectBean<IndustryComment>> fetchIndustryComments(int size, String sort, String phone, int page) {
        return RetrofitClient2.getInstance().createApi().submitIndustryComment(size,sort,phone,page);
    }

    @Override
    public Flowable<BaseObjectBean<CommentBean>> fetchComments(int size, String phone) {
        // The middle argument is the fixed string "private", whereas
        // IndustryApiImpl.getCommentList calls the same endpoint with "public" and an empty phone.
        return RetrofitClient2.getInstance().createApi().getIndustryCommentList(size,"private",phone);
    }

    @Override
    public Flowable<BaseBean> submitComment(String phone, String text) {
        return RetrofitClient2.getInstance().createApi().deleteIndustryComment(phone,text);
    }
}
