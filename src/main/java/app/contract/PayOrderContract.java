/*
 * Declares the order payment flow, which has the same pay, Zhifubao, price and order bonus
 * requests as PayContract2 but no login lookup. The callback triggers each request, the model
 * returns a BaseObjectBean Flowable for it, and the view shows the payload with an ok flag and
 * message.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

public interface PayOrderContract {
    interface PayOrderCallback {
        /**
         * Same four argument types as PayOrderModel.createPay: boolean, Industry, String and int.
         */
        void onPayCreated(boolean isWeChat, Industry industry, String phone, int payType);
        void onPriceLoaded(int iid);
        void onOrderLoaded(String orderId);
        void onZhifubaoPayCreated(int view, int orderStatus, String phoneNumber, int payType);

    }
    interface PayOrderView extends MvpView {
        /**
         * Returns the isWeChat flag with the Pay payload, so the result can be matched to the kind
         * of payment that was started.
         */
        void showPay(boolean ok, boolean isWeChat, Pay pay, String msg);
        void showZhifubaoPay(boolean ok, ZhifubaoPay zhifubaoPay, String msg);
        void showPrice(boolean ok, PriceIndustry priceIndustry, String msg);

        void showOrderBonus(boolean ok,String msg, OrderBonus orderBonus);
    }

    interface PayOrderModel {
        /**
         * Takes the same four values, with the same types, as onZhifubaoPayCreated.
         */
        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> createZhifubaoPay(int view, int orderStatus, String phoneNumber, int payType);

        io.reactivex.Flowable<BaseObjectBean<Pay>> createPay(boolean realName, Industry extCode, String phoneNumber, int view);
        io.reactivex.Flowable<BaseObjectBean<PriceIndustry>> fetchPrice(int id);
        /**
         * Takes the order as a String, matching onOrderLoaded's orderId, and its OrderBonus
         * payload is the type showOrderBonus takes.
         */
        io.reactivex.Flowable<BaseObjectBean<OrderBonus>> fetchOrderBonus(String orderType);

    }
}
