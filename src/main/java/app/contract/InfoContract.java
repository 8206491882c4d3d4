/*
 * Declares a single profile-update call: the model and presenter take the same eight String fields
 * in the same order, and the view callback gets a flag, a message and the three region fields.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseBean;

public interface InfoContract {

    interface InfoModel {

        io.reactivex.Flowable<BaseBean> updateUserInfo(String token, String phone_number, String user_wechat_openid, String user_province, String user_city, String user_area, String user_nickname, String user_sex);

    }

    interface InfoPresenter {

        void updateUserInfo(String token, String phone_number, String user_wechat_openid, String user_province, String user_city, String user_area, String user_nickname, String user_sex);

    }

    interface InfoView extends MvpView {

        /**
         * Gets back only province, city and area, not the nickname, sex or contact fields that
         * were sent.
         */
        void onUserInfoUpdated(boolean flag, String msg, String user_province, String user_city, String user_area);

    }
}
