/*
 * Declares the model, presenter and view roles for withdrawals: fetching a summary, submitting a
 * withdrawal and loading a SecretaryDot. Model methods return RxJava Flowable streams of wrapped
 * beans, and presenter methods return nothing.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.WithDraw;

public interface WithdrawContract {

    interface WithdrawModel {
        io.reactivex.Flowable<BaseObjectBean<String>> fetchWithdrawSummary(String token);

        /**
         * The amount is an int, and the int type argument has no counterpart in the presenter's
         * submitWithdraw.
         */
        io.reactivex.Flowable<BaseObjectBean<WithDraw>> withdraw(String token, int amount, int type, String bankId, String mobileCode);

        io.reactivex.Flowable<BaseObjectBean<SecretaryDot>> fetchSecretaryDot(String token);
    }

    interface WithdrawPresenter {

        void getWithdrawSummary(String token);

        /**
         * Lacks the model's int type argument, so that value must come from within the presenter.
         */
        void submitWithdraw(String token, int amount, String bankId, String mobileCode);

        void getSecretaryDot(String token);

    }

    interface WithdrawView extends MvpView {

        /**
         * Besides the flag and data string, it carries an int code and a WithDraw.
         */
        void onWithdrawLoaded(boolean flag, String data, int code, WithDraw withDraw);

        /**
         * Passes back a token string along with the flag and message.
         */
        void onWithdrawResult(boolean flag, String msg, String token);

        void onSecretaryDotLoaded(boolean flag, String msg, SecretaryDot secretaryDot);
    }

}
