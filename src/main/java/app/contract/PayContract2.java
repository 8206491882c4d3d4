/*
 * Declares the payment flow. The callback creates payments and loads login data, an order bonus
 * and a price. The model maps each of these to a Flowable of BaseObjectBean with a typed payload.
 * The view shows each payload with an ok flag and message.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

public interface PayContract2 {
    interface PayCallback {
        void onPayCreated(boolean isWeChat, Industry industry, String phone, int payType);
        void onLoginLoaded(String phone);

        void onOrderLoaded(String orderId);
        void onPriceLoaded(int iid);
        void onZhifubaoPayCreated(int view, int orderStatus, String phoneNumber, int payType);
    }
    interface PayView extends MvpView {
        /**
         * Passes the isWeChat flag back with the Pay payload, alongside the ok flag and message.
         */
        void showPay(boolean ok, boolean isWeChat, Pay pay, String msg);
        void showLogin(boolean ok, Login login, String msg);
        void showOrderBonus(boolean ok, String msg, OrderBonus orderBonus);
        void showZhifubaoPay(boolean ok, ZhifubaoPay zhifubaoPay, String msg);

        void showPrice(boolean ok, PriceIndustry priceIndustry, String msg);
    }

    interface PayModel {
        /**
         * Its parameter types (boolean, Industry, String, int) match onPayCreated, so a callback
         * can forward its arguments in order.
         */
        io.reactivex.Flowable<BaseObjectBean<Pay>> createPay(boolean realName, Industry extCode, String phoneNumber, int view);

        io.reactivex.Flowable<BaseObjectBean<Login>> fetchLogin(String phoneNumber);
        io.reactivex.Flowable<BaseObjectBean<OrderBonus>> fetchOrderBonus(String orderType);
        /**
         * Takes the same four values, with the same types, as onZhifubaoPayCreated.
         */
        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> createZhifubaoPay(int view, int orderStatus, String phoneNumber, int payType);

        /**
         * Takes an int id, the same type as the iid given to onPriceLoaded.
         */
        io.reactivex.Flowable<BaseObjectBean<PriceIndustry>> fetchPrice(int id);
    }
}
