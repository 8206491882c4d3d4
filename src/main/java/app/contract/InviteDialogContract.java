/*
 * Declares the invite dialog flow, whose callback and view pass Android Dialog instances along.
 * The callback opens, confirms, dismisses and checks invites. The view receives dialogs, invite
 * data and name or BuyIndustry lists, each with an ok flag and message. The model sends and binds
 * invites, which return bare BaseBean results, and fetches names, invite data and BuyIndustry
 * lists.
 */
package app.contract;

import android.app.Dialog;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.InviteData;

import java.util.List;

public interface InviteDialogContract {
    interface InviteDialogCallback {
        void onDialogShown(String action, Dialog shareDialog);
        void onInviteConfirmed(String deviceId, String phoneNumber, Dialog inviteDialog);
        void onInviteDismissed();
        void onInviteChecked(String phoneNumber, boolean phone);
        void onShareDismissed();
    }

    interface InviteDialogView extends MvpView {
        void showBuyIndustries(boolean ok, String msg, List<BuyIndustry> list);
        /**
         * Hands the Dialog instance itself back to the view together with the ok flag and message;
         * showShareDialog does the same for the share dialog.
         */
        void showDialog(boolean ok, String msg, Dialog inviteDialog);
        void showInviteData(boolean ok, String msg, InviteData inviteData);
        void showShareDialog(boolean ok, String msg, Dialog shareDialog);
        void showShareNames(boolean ok, String msg, List<String> list);
    }

    interface InviteDialogModel {
        io.reactivex.Flowable<BaseBean> sendInvite(String inviteBody, String url, String phone);
        io.reactivex.Flowable<BaseBean> bindInvite(String phone, String phoneNumber);
        /**
         * The only model call with no arguments; its String list is the type showShareNames takes.
         */
        io.reactivex.Flowable<BaseArrayBean<String>> fetchNames();
        io.reactivex.Flowable<BaseObjectBean<InviteData>> fetchInviteData(String phoneNumber);
        io.reactivex.Flowable<BaseArrayBean<BuyIndustry>> fetchBuyIndustries(String phone, String njson, String value);
    }
}
