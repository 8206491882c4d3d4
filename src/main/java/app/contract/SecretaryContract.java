/*
 * Declares a single-request flow keyed by device id. The callback asks for a SecretaryDot, the
 * model returns it in a BaseObjectBean Flowable, and the view shows it.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.SecretaryDot;

public interface SecretaryContract {
    interface SecretaryCallback {
        void onSecretaryLoaded(String deviceId);
    }
    interface SecretaryView extends MvpView {
        void showSecretary(boolean ok, String msg, SecretaryDot secretaryDot);
    }

    interface SecretaryModel {
        io.reactivex.Flowable<BaseObjectBean<SecretaryDot>> fetchSecretary(String deviceId);
    }
}
