/*
 * Declares the invite list flow. Callback methods are keyed by user id, and the view shows a list
 * of Invate items with an ok flag and message.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.Invate;

import java.util.List;

public interface InviteContract {
    interface InviteCallback {
        void onInviteListLoaded(String userId);
        void onInviteSent(String userId);
        void onInviteCancelled(String userId);
    }
    interface InviteView extends MvpView {
        void showInvites(boolean ok, String msg, List<Invate> list);
    }
    interface InviteModel {
        /**
         * All three fetches share one signature and result type, BaseArrayBean<Invate>, so the
         * single showInvites method can display any of them.
         */
        io.reactivex.Flowable<BaseArrayBean<Invate>> fetchInvites(String phone);
        io.reactivex.Flowable<BaseArrayBean<Invate>> fetchInviteRecords(String phone);
        io.reactivex.Flowable<BaseArrayBean<Invate>> fetchInviteRewards(String phone);
    }
}
