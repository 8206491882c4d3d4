/*
 * Declares the questionnaire flow. The callback requests a NaireBean by device, user and location,
 * and submits it with a name and phone. The model mirrors both calls as Flowables, and the view
 * shows the loaded NaireBean or the submission result.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.NaireBean;

public interface QuestionnaireContract {
    interface QuestionnaireCallback {
        void requestNaire(String deviceId, String userId, String location);
        void onNaireSubmitted(String deviceId, String userId, String location, String name, String phone);
    }
    interface QuestionnaireView extends MvpView {
        void showNaire(boolean ok, NaireBean naireBean, String msg);
        void showNaireSubmitted(boolean ok, String msg);
    }

    interface QuestionnaireModel {
        io.reactivex.Flowable<BaseObjectBean<NaireBean>> fetchNaire(String deviceId, String userId, String location);
        /**
         * Takes five Strings, like onNaireSubmitted, so arguments passed out of order still
         * compile.
         */
        io.reactivex.Flowable<BaseBean> submitNaire(String deviceId, String userId, String location, String type, String phone);
    }
}
