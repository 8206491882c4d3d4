/*
 * Declares the industry info screen's flow. A callback with eleven entry points handles updating,
 * reporting, liking, favoriting, sharing and commenting on info items, and loading banners,
 * industries and pages. A view with eleven display methods receives results, each with an ok flag
 * first and a message string. A model with eleven Flowable-returning requests backs these calls.
 * Actions such as like, favor, share, status, report and read return a bare BaseBean, while
 * lookups return BaseObjectBean or BaseArrayBean payloads.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.InfoComment;
import com.obranex.app.bean.InfoCommentBean;
import com.obranex.app.bean.Page;

import java.util.List;

public interface IndustryInfoContract {
    interface IndustryInfoCallback {
        void onInfoUpdated(int infoID,String objectID,String userID,String token, String page);
        void onInfoReported(String jsonText, String typeID, String infoID, boolean position);
        void onInfoLiked(String infoId, int position);
        void onInfoFavored(String infoId, int position, String token);
        void onInfoShared(String userId, int shareType, String infoId);
        void onBannerLoaded(String typeId);

        /**
         * Carries a whole InfoComment object alongside the int request type, int sort id and text
         * content.
         */
        void onInfoCommentReplied(int requestType, int sortId, String content, InfoComment infoComment);

        void onIndustryLoaded(int iid);

        void onPageLoaded(String userId);

        /**
         * Like onInfoCommentReplied it carries an InfoComment, but it adds an int list position
         * and takes the page as a String.
         */
        void onInfoReplied(String infoID,int replyType,String page,InfoComment InfoComment,int position);

        void onInfoCommentAdded(String industryId, int sortId, InfoComment InfoComment);
    }

    interface IndustryInfoView extends MvpView {
        void showInfoDelete(boolean ok, String msg);

        void showIndustries(boolean ok, List<Industry> industryList, String msg);
        void showInfoRequest(boolean ok, String msg);
        /**
         * Passes the InfoComment together with its int position, so the view can update one entry
         * rather than reload the list.
         */
        void showInfoComment(boolean ok, String msg, InfoComment infoComment, int position);
        void showBanner(boolean ok,Banner banner,String msg);

        /**
         * Besides the ok flag, a second boolean, msg2, follows the message.
         */
        void showInfoCommentList(boolean ok, InfoCommentBean infoCommentBean, String msg, boolean msg2);

        void showPage(boolean ok, String msg,Page page);

        /**
         * Same shape as showInfoComment: an InfoComment plus its int position, after the ok flag
         * and message.
         */
        void showInfoReply(boolean ok, String msg, InfoComment infoComment, int position);
        void showInfoStatus(boolean ok,String msg,int status);

        /**
         * Alongside the BuyIndustry list, funtext is an extra String placed before the message.
         */
        void showBuyIndustries(boolean ok, List<BuyIndustry> buyIndustryList, String funtext, String msg);
        void showInfoCommentAdded(boolean ok, String msg, InfoComment infoComment);
    }

    interface IndustryInfoModel {
        io.reactivex.Flowable<BaseBean> fetchInfoLike(String infoId, int type);

        /**
         * Like fetchInfoLike it yields only a BaseBean, so no typed payload comes back from
         * favoriting.
         */
        io.reactivex.Flowable<BaseBean> fetchInfoFavor(String infoId, int like, String rootId);

        io.reactivex.Flowable<BaseBean> fetchInfoShare(String userId, int shareType, String infoId);

        io.reactivex.Flowable<BaseBean> fetchInfoStatus(int classId, int status, String industryId);
        io.reactivex.Flowable<BaseBean> fetchInfoReport(String typeId, int classId, String token);

        io.reactivex.Flowable<BaseObjectBean<Banner>> fetchBanner(String typeId);

        io.reactivex.Flowable<BaseBean> fetchInfoRead(String userId, int id);
        /**
         * Takes an int page number plus user, key and sort Strings, and yields BuyIndustry items
         * of the same type that showBuyIndustries displays.
         */
        io.reactivex.Flowable<BaseArrayBean<BuyIndustry>> fetchBuyIndustries(int page, String userId, String key, String sort);
        io.reactivex.Flowable<BaseObjectBean<InfoCommentBean>> fetchInfoComments(String infoId, String key, String value);
        /**
         * Takes the same int iid that onIndustryLoaded receives, and its Industry list matches
         * showIndustries.
         */
        io.reactivex.Flowable<BaseArrayBean<Industry>> fetchIndustries(int iid);
        io.reactivex.Flowable<BaseObjectBean<Page>> fetchPage(String userId);
    }
}
