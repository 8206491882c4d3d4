/*
 * Declares the model, presenter and view roles for the home screen: industry lists and groups,
 * pricing, order bonus, the two pay requests, banners, pages, jumps, actions and update checks.
 * Model methods return RxJava Flowable streams of wrapped beans, and presenter methods return
 * nothing. Most view callbacks pair a boolean flag and a message with the matching payload type.
 * Several presenter methods are named differently from their model counterparts, for example
 * payIndustry and getPay.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.Action;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryGroup;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Update;
import com.obranex.app.bean.ZhifubaoPay;

import java.util.List;

public interface HomeContract {

    interface HomeModel {

        io.reactivex.Flowable<BaseArrayBean<Industry>> getIndustryList(String token);

        io.reactivex.Flowable<BaseObjectBean<OrderBonus>> getOrderBonus(String id);

        io.reactivex.Flowable<BaseObjectBean<PriceIndustry>> getPriceIndustry(int type);

        io.reactivex.Flowable<BaseObjectBean<IndustryGroup>> getIndustryGroup();

        /**
         * getPay takes a purchase flag and a whole Industry, while getZhifubaoPay takes only an
         * industry id and an int type; both end with token and couponId.
         */
        io.reactivex.Flowable<BaseObjectBean<Pay>> getPay(boolean isPurchase, Industry industry, String token, int couponId);

        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(int industryId, int type, String token, int couponId);

        io.reactivex.Flowable<BaseObjectBean<Page>> getPage(String code);

        io.reactivex.Flowable<BaseObjectBean<JumpData>> getJumpData(String pageId, String token);

        io.reactivex.Flowable<BaseArrayBean<Banner>> getBannerList(String action_code);

        io.reactivex.Flowable<BaseObjectBean<Update>> getUpdate();

        io.reactivex.Flowable<BaseObjectBean<Action>> getAction(String action_code);

        io.reactivex.Flowable<BaseArrayBean<String>> getStringList();

        io.reactivex.Flowable<BaseObjectBean<IndustryObject>> getIndustryObject();

    }

    interface HomePresenter {

        void getIndustryList(String token);

        void getOrderBonus(String id);

        void getPriceIndustry(int type);

        void getIndustryGroup();

        void payIndustry(boolean isPurchase, Industry industry, String token, int couponId);

        void payIndustryZhifubao(int industryId, int type, String token, int couponId);

        void getBannerList(String action_code);

        void getUpdate();

        /**
         * Takes an action type and untyped data instead of the page id and token that getJumpData
         * needs; onJumpDataLoaded receives the same actionType and actionData types next to the
         * JumpData.
         */
        void handleJump(int actionType, Object actionData, String appId, String appSecret);

        void getAction(String action_code);

        void getStringList();

        void getCategory(String cate, int type);

        void getIndustryObject();

    }

    interface HomeView extends MvpView {
        /**
         * The only view callback here that has no flag and no data.
         */
        void onLoadFinished();

        void onIndustryListLoaded(boolean flag, String msg, List<Industry> industryList);

        void onOrderBonusLoaded(boolean flag, String msg, OrderBonus orderBonus);

        /**
         * Argument order differs between callbacks: some put the message second, while others put
         * the payload second and the message last, so each implementation must follow its own
         * signature.
         */
        void onPriceLoaded(boolean flag, PriceIndustry priceIndustry, String msg);

        void onIndustryGroupLoaded(boolean flag, String msg, IndustryGroup industryGroup);

        void onPayLoaded(boolean flag, boolean isPurchased, Pay pay, String msg);

        void onZhifubaoPayLoaded(boolean flag, ZhifubaoPay zhifubaoPay, String msg);

        /**
         * Its int type is not an argument of the model's getPage, which takes only a code.
         */
        void onPageLoaded(boolean flag, String msg, Page page, int type);

        void onBannerListLoaded(boolean flag, List<Banner> bannerList, String msg);

        void onUpdateLoaded(boolean flag, String msg, Update data);

        void onJumpDataLoaded(boolean flag, String msg, JumpData jumpData, int actionType, Object actionData);

        void onActionLoaded(boolean flag, String msg, Action action);

        void onStringListLoaded(boolean flag, String msg, List<String> detailList);

        void onIndustryObjectLoaded(boolean flag, IndustryObject industryObject, String msg);

    }
}
