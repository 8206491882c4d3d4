/*
 * Declares the model, presenter and view roles for the service screens: purchased-industry lists
 * and sorting, pricing and both payment styles, pages, comments, actions, order confirmation, the
 * user's own service list and deletion. Model methods return RxJava Flowable streams of wrapped
 * beans, or a raw OkHttp ResponseBody, and presenter methods return nothing. Several presenter
 * methods take their arguments in a different order or with different types than the model call of
 * the same purpose, so implementations must map them one by one.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.Action;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.Servicve;
import com.obranex.app.bean.ZhifubaoPay;

import okhttp3.ResponseBody;

import java.util.List;

public interface ServiceContract {

    interface ServiceModel {

        io.reactivex.Flowable<BaseArrayBean<BuyIndustry>> getBuyIndustries(int page, String os_type, String app_version, String unique_device_id);

        /**
         * Sends an array of ids and gets back a list of BuyIndustry.
         */
        io.reactivex.Flowable<BaseArrayBean<BuyIndustry>> sortServices(int[] ids, String token);

        io.reactivex.Flowable<BaseObjectBean<OrderBonus>> getOrderBonus(String id);

        io.reactivex.Flowable<BaseObjectBean<PriceIndustry>> getPriceIndustry(int type);

        io.reactivex.Flowable<BaseObjectBean<Pay>> getPay(boolean isPurchase, Industry industry, String token, int couponId);

        /**
         * getZhifubaoPay is overloaded. This version takes (int, int, String, int) and the later
         * one (String, String, int), so Java chooses between them by argument types.
         */
        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(int industryId, int type, String token, int couponId);

        /**
         * Takes a String named service_msg, where PayContract's getSecretaryDot takes a token.
         */
        io.reactivex.Flowable<BaseObjectBean<SecretaryDot>> getSecretaryDot(String service_msg);

        io.reactivex.Flowable<BaseObjectBean<Page>> getPage(String code);

        io.reactivex.Flowable<BaseObjectBean<JumpData>> getJumpData(String appId, String token);

        io.reactivex.Flowable<BaseObjectBean<CommentBean>> getCommentList(int serviceid);

        /**
         * The argument order is token, payType as a String, priceId as an int. The presenter's
         * getPayInfo takes price_id as a String, then token, then payType as an int, so values
         * must be converted when forwarding.
         */
        io.reactivex.Flowable<BaseObjectBean<Pay>> getPayInfo(String token, String payType, int priceId);

        io.reactivex.Flowable<BaseObjectBean<Action>> getAction(String actionId);

        io.reactivex.Flowable<BaseArrayBean<Industry>> getIndustryList(int type);

        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(String token, String payType, int priceId);

        io.reactivex.Flowable<BaseBean> confirmOrder(String token, int payType, String orderId);

        /**
         * Returns the unparsed ResponseBody. OkHttp requires the body to be closed after reading,
         * and onRawResponse passes that job to the view.
         */
        io.reactivex.Flowable<ResponseBody> fetchRawResponse(String id);

        io.reactivex.Flowable<BaseArrayBean<Servicve>> getServiceList(String token, int page);

        io.reactivex.Flowable<BaseBean> deleteService(int service_id, String token);

    }

    interface ServicePresenter {
        /**
         * Takes the same page and device fields as getBuyIndustries, plus a token.
         */
        void submitServiceForm(int page, String token, String os_type, String app_version, String unique_device_id);

        void sortServices(int[] ids, String token);

        void getOrderBonus(String id);

        void getPriceIndustry(int type);

        void payIndustry(boolean isPurchase, Industry industry, String token, int couponId);

        void payIndustryZhifubao(int industryId, int type, String token, int couponId);

        /**
         * onSecretaryDotLoaded gets the same Servicve and int type that this method takes, along
         * with the SecretaryDot.
         */
        void updateService(String service_msg, Servicve servicve, int type);

        void getPage(String code);

        void getPayInfo(String price_id, String token, int payType);

        void getCommentList(int serviceid);

        /**
         * onActionLoaded receives an actionType and Action of the same types as this method's
         * first two arguments, plus a key and a JumpData.
         */
        void openAction(int actionType, Action actionData, String os_type, String device_id);

        void getAction(String actionId);

        void getIndustryList(int type);

        void getZhifubaoPay(String token, String payType, int priceId);

        void confirmOrder(String token, int payType, String paySn);

        /**
         * The argument is named url here and id in the model.
         */
        void fetchRawResponse(String url);

        void getServiceList(String token, int page);

        void deleteService(int id, String token);
    }

    interface ServiceView extends MvpView {

        void onBuyIndustriesLoaded(boolean flag, List<BuyIndustry> buyIndustryList, String msg);

        void onBuyIndustryPageLoaded(boolean flag, List<BuyIndustry> buyIndustryList, String msg, String os_type);

        void onServiceListLoaded(boolean flag, String msg, List<Servicve> serviceList);

        void onOrderConfirmed(boolean flag, String msg);

        void onIndustryListLoaded(boolean flag, List<Industry> industryList, String msg);

        void onOrderBonusLoaded(boolean flag, String msg, OrderBonus orderBonus);

        void onPriceLoaded(boolean flag, PriceIndustry priceIndustry, String msg);

        void onPayLoaded(boolean flag, boolean isPurchased, Pay pay, String msg);

        void onZhifubaoPayLoaded(boolean flag, ZhifubaoPay zhifubaoPay, String msg);

        void onSecretaryDotLoaded(boolean flag, String msg, SecretaryDot secretaryDot, Servicve servicve, int type);

        /**
         * Unlike the page callbacks in HomeContract and IndustryContract, this one takes a String
         * key and no int type.
         */
        void onPageLoaded(boolean flag, String key, Page page);

        void onPayInfoLoaded(boolean flag, String msg, Pay pay);

        void onZhifubaoPayInfoLoaded(boolean flag, String msg, ZhifubaoPay zhifubaoPay);

        void onCommentLoaded(boolean flag, String msg, CommentBean commentBean);

        void onActionLoaded(boolean flag, String key, String msg, JumpData jumpData, int actionType, Action actionData);

        void onActionInfoLoaded(boolean flag, String msg, Action action);

        /**
         * Gets only the ResponseBody, with no flag or message.
         */
        void onRawResponse(ResponseBody response);

        /**
         * Carries a boolean isOnline along with the flag and message.
         */
        void onServiceToggled(boolean flag, String msg, boolean isOnline);
    }
}
