/*
 * Declares the model, presenter and view roles for paying an existing order identified by a String
 * orderId. payType is an int throughout this contract. startPay has no model call of the same name
 * and takes a JumpData and a PayType instead. onPayPrepared receives those same two types plus a
 * SecretaryDot, the type that getSecretaryDot returns.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PayType;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.ZhifubaoPay;

public interface PayContract {

    interface PayModel {
        io.reactivex.Flowable<BaseObjectBean<SecretaryDot>> getSecretaryDot(String token);

        /**
         * The argument order is token then orderId in both the model and the presenter.
         */
        io.reactivex.Flowable<BaseObjectBean<JumpData>> getJumpData(String token, String orderId);

        io.reactivex.Flowable<BaseObjectBean<Pay>> getPay(String token, String orderId, int payType);

        io.reactivex.Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(String token, String orderId, int payType);

        io.reactivex.Flowable<BaseBean> confirmOrder(String token, int payType, String orderId);
    }

    interface PayPresenter {

        void startPay(String token, JumpData jumpData, PayType type);

        void getJumpData(String token, String orderId);

        void getPay(String token, String orderId, int payType);

        void getZhifubaoPay(String token, String orderId, int payType);

        /**
         * The last argument is named paySn here and orderId in the model; both are Strings.
         */
        void confirmOrder(String token, int payType, String paySn);
    }

    interface PayView extends MvpView {

        /**
         * Also carries a String service message next to the flag.
         */
        void onPayPrepared(boolean flag, String service_msg, SecretaryDot secretaryDot, JumpData jumpData, PayType type);

        void onJumpDataLoaded(boolean flag, String msg, String orderId, JumpData jumpData);

        void onPayLoaded(boolean flag, String msg, Pay pay);

        void onZhifubaoPayLoaded(boolean flag, String msg, ZhifubaoPay zhifubaoPay);

        void onOrderConfirmed(boolean flag, String msg);
    }
}
