/*
 * Declares the order-bonus, industry-price and two pay requests with the same model signatures as
 * HomeContract, IndustryContract and ServiceContract. Model methods return RxJava Flowable
 * streams, presenter methods return nothing, and each view callback takes a boolean flag, a
 * message and the payload.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

public interface OrderContract {

    interface OrderModel {

        io.reactivex.Flowable<BaseObjectBean<OrderBonus>> getOrderBonus(String id);

        io.reactivex.Flowable<BaseObjectBean<PriceIndustry>> getPriceIndustry(int type);

        io.reactivex.Flowable<BaseObjectBean<Pay>> getPay(boolean isPurchase, Industry industry, String token, int couponId);

        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(int industryId, int type, String token, int couponId);

    }

    interface OrderPresenter {

        void getOrderBonus(String id);

        void getPriceIndustry(int type);

        /**
         * Named payIndustry, but it takes the same arguments as the model's getPay.
         */
        void payIndustry(boolean isPurchase, Industry industry, String token, int couponId);

        void payIndustryZhifubao(int industryId, int type, String token, int couponId);

    }

    interface OrderView extends MvpView {

        void onOrderBonusLoaded(boolean flag, String msg, OrderBonus orderBonus);

        void onPriceLoaded(boolean flag, PriceIndustry priceIndustry, String msg);

        /**
         * Argument order is flag, purchase flag, payload, then message, unlike onOrderBonusLoaded,
         * which puts the message second.
         */
        void onPayLoaded(boolean flag, boolean isPurchased, Pay pay, String msg);

        void onZhifubaoPayLoaded(boolean flag, ZhifubaoPay zhifubaoPay, String msg);

    }
}
