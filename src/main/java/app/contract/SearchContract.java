/*
 * Declares the search screen's flow, which joins an industry search to the same price, order bonus
 * and payment requests found in the payment contracts. The callback triggers each request, and the
 * model returns one BaseObjectBean Flowable per request. The view shows each typed payload with an
 * ok flag and message.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Search;
import com.obranex.app.bean.ZhifubaoPay;

public interface SearchContract {
    interface SearchCallback {
        /**
         * Takes (String, int, String), the same parameter types as searchIndustries, whose Search
         * payload is the type showSearch takes.
         */
        void onSearched(String text, int position, String word);
        void onOrderLoaded(String orderId);
        void onPriceLoaded(int iid);

        /**
         * Parameter types (boolean, Industry, String, int) match SearchModel.createPay.
         */
        void onPayCreated(boolean isWeChat, Industry industry, String phone, int payType);
        /**
         * Takes the same four values, with the same types, as createZhifubaoPay.
         */
        void onZhifubaoCreated(int view, int orderStatus, String phoneNumber, int payType);
    }

    interface SearchView extends MvpView {
        void showSearch(boolean ok, Search search, String msg);

        void showPrice(boolean ok, PriceIndustry priceIndustry, String msg);
        /**
         * Also takes an isWeChat flag beside the Pay payload, after the ok flag.
         */
        void showPay(boolean ok, boolean isWeChat, Pay pay, String msg);
        void showZhifubaoPay(boolean ok, ZhifubaoPay zhifubaoPay, String msg);
        void showOrderBonus(boolean ok,String msg, OrderBonus orderBonus);
    }

    interface SearchModel {
        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> createZhifubaoPay(int view, int orderStatus, String phoneNumber, int payType);
        io.reactivex.Flowable<BaseObjectBean<Pay>> createPay(boolean realName, Industry extCode, String phoneNumber, int view);
        io.reactivex.Flowable<BaseObjectBean<Search>> searchIndustries(String classID, int objectName, String banner);

        io.reactivex.Flowable<BaseObjectBean<OrderBonus>> fetchOrderBonus(String orderType);
        /**
         * Takes an int id, the same type as onPriceLoaded's iid.
         */
        io.reactivex.Flowable<BaseObjectBean<PriceIndustry>> fetchPrice(int id);
    }
}
