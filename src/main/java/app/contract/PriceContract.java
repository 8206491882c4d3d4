/*
 * Declares the pricing and checkout flow for several industries at once. Unlike the
 * single-Industry payment contracts, pay and Zhifubao requests take a List of Industry. Prices can
 * be fetched for an ArrayList in one call or for a single int id. Results come back as
 * BaseObjectBean Flowables and are shown with an ok flag and message.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

import java.util.ArrayList;
import java.util.List;

public interface PriceContract {
    interface PriceCallback {
        /**
         * Takes an ArrayList rather than a List, matching fetchPrices.
         */
        void onPricesLoaded(ArrayList<Industry> industryId);
        void onPriceLoaded(int iid);
        /**
         * Takes the Industry list plus the flag, phone and pay type that createPay expects, with
         * createPay taking the flag first.
         */
        void onPayCreated(boolean isWeChat, List<Industry> industryId, String phone, int payType);
        void onOrderLoaded(String orderId);
        /**
         * Has no boolean flag; its three arguments match createZhifubaoPay's List, String and int.
         */
        void onZhifubaoCreated(List<Industry> industryId, String phoneNumber, int payType);
    }

    interface PriceView extends MvpView {
        void showPay(boolean ok, boolean isWeChat, Pay pay, String msg);
        void showPrice(boolean ok, PriceIndustry priceIndustry, String msg);
        void showZhifubaoPay(boolean ok, ZhifubaoPay zhifubaoPay, String msg);

        void showOrderBonus(boolean ok,String msg, OrderBonus orderBonus);
    }
    interface PriceModel {
        io.reactivex.Flowable<BaseObjectBean<Pay>> createPay(boolean realName, List<Industry> extCode, String phoneNumber, int view);
        io.reactivex.Flowable<BaseObjectBean<PriceIndustry>> fetchPrice(int id);
        /**
         * Both fetchPrices and fetchPrice yield a single PriceIndustry, so the one showPrice
         * method handles either result.
         */
        io.reactivex.Flowable<BaseObjectBean<PriceIndustry>> fetchPrices(ArrayList<Industry> extCode );
        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> createZhifubaoPay(List<Industry> extCode , String phoneNumber, int view);
        io.reactivex.Flowable<BaseObjectBean<OrderBonus>> fetchOrderBonus(String orderType);
    }
}
