/*
 * Declares the model, presenter and view roles for the purchased-industry list, reminders,
 * pricing, payment, update checks and share codes. Model methods return RxJava Flowable streams of
 * wrapped beans, presenter methods return nothing, and most view callbacks take a boolean flag, a
 * message and a payload. The share path links three types: shareIndustry takes a BuyIndustry and a
 * SHARE_MEDIA, and onShareCodeLoaded gets a Code together with a BuyIndustry and a SHARE_MEDIA.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Code;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Remind;
import com.obranex.app.bean.Update;
import com.obranex.app.bean.ZhifubaoPay;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public interface IndustryContract {

    interface IndustryModel {
        /**
         * Takes a page number; getBuyIndustryList takes the same three device fields without one.
         */
        io.reactivex.Flowable<BaseArrayBean<BuyIndustry>> getBuyIndustries(int page, String os_type, String app_version, String unique_device_id);

        io.reactivex.Flowable<BaseArrayBean<BuyIndustry>> getBuyIndustryList(String os_type, String app_version, String unique_device_id);

        io.reactivex.Flowable<BaseObjectBean<OrderBonus>> getOrderBonus(String id);

        io.reactivex.Flowable<BaseObjectBean<PriceIndustry>> getPriceIndustry(int type);

        io.reactivex.Flowable<BaseObjectBean<Pay>> getPay(boolean isPurchase, Industry industry, String token, int couponId);

        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(int industryId, int type, String token, int couponId);

        io.reactivex.Flowable<BaseObjectBean<Page>> getPage(String code);

        io.reactivex.Flowable<BaseObjectBean<Update>> getUpdate();

        io.reactivex.Flowable<BaseObjectBean<Code>> getCode(int shareMedia, int shareType);

        /**
         * remind_time is a long, while the presenter's toggleRemind has no time argument.
         */
        io.reactivex.Flowable<BaseObjectBean<Remind>> getRemind(String token, long remind_time);
    }

    interface IndustryPresenter {

        /**
         * Takes a token that neither buy-industry model call accepts, plus the page and the three
         * device fields those calls do take.
         */
        void updateIndustryInfo(int page, String token, String os_type, String app_version, String unique_device_id);

        /**
         * onBuyIndustriesLoaded reports a load-more flag and a page number, matching the loadMore
         * and page arguments here.
         */
        void toggleRemind(String token, boolean loadMore, int page);

        void getOrderBonus(String id);

        void getPriceIndustry(int type);

        void payIndustry(boolean isPurchase, Industry industry, String token, int couponId);

        void payIndustryZhifubao(int industryId, int type, String token, int couponId);

        void getUpdate();

        /**
         * Takes a String key, while the model's getCode takes the media as an int along with the
         * share type.
         */
        void verifyCode(String shareMediaKey, int shareType);

        /**
         * Also takes the medium's position and the total medium count, which the model's getCode
         * does not accept.
         */
        void shareIndustry(BuyIndustry industry, SHARE_MEDIA shareMedia, int shareMediaPos, int shareMediaCount);

        void getRemind(String token, long remind_time);
    }

    interface IndustryView extends MvpView {
        void onBuyIndustriesLoaded(boolean flag, List<BuyIndustry> buyIndustryList, String msg, boolean hasLoadMore, int page);

        void onBuyIndustryPageLoaded(boolean flag, List<BuyIndustry> buyIndustryList, String msg, String os_type);

        void onRemindLoaded(boolean flag, String msg, Remind remind);

        void onOrderBonusLoaded(boolean flag, String msg, OrderBonus orderBonus);

        void onPriceLoaded(boolean flag, PriceIndustry priceIndustry, String msg);

        void onPayLoaded(boolean flag, boolean isPurchase, Pay pay, String msg);

        void onZhifubaoPayLoaded(boolean flag, ZhifubaoPay zhifubaoPay, String msg);

        void onPageLoaded(boolean flag, String msg, Page page, int type);

        void onUpdateLoaded(boolean flag, String msg, Update data);

        void onShareCodeLoaded(boolean flag, Code code, String msg, BuyIndustry currentBuyIndustry, SHARE_MEDIA shareMedia);

        /**
         * Takes no arguments, so it only signals that a refresh ended.
         */
        void onRefreshDone();
    }
}
