/*
 * Handles the invite flow: it checks a number's invite data, sends or binds an invite, loads share
 * names and purchased industries, and builds two InviteDialog popups. The dialog from
 * showInviteDialog validates the typed number and then calls back into onDialogShown or
 * onInviteConfirmed. Those methods forward their response to the view together with the same
 * Dialog. Several requests dereference UserInfoManager.getInstance().getLogin() directly for the
 * user's phone. Only onInviteChecked touches the loading indicator.
 */
package app.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;

import app.activity.UserInfoManager;
import app.api.impl.InviteRemote;
import app.contract.InviteDialogContract;
import app.net.RxSchedulers;
import com.obranex.app.R;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.InviteData;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.dialog.InviteDialog;
import com.obranex.app.widget.bus.EventBus;
import io.reactivex.functions.Consumer;

import java.util.Arrays;

public class InvitePresenter2 extends BasePresenter<InviteDialogContract.InviteDialogView>
    implements InviteDialogContract.InviteDialogCallback {
  private InviteDialogContract.InviteDialogModel model = new InviteRemote();

  /**
   * isShowProgress only gates showLoading; hideLoading is still called on every response and
   * error. The success flag, message and data always reach showInviteData without branching,
   * leaving the view to decide what a failure shows.
   */
  @Override public void onInviteChecked(String tel, final boolean isShowProgress) {
    if (!isViewAttached()) {
      return;
    }
    if(isShowProgress){
      view.showLoading();
    }
    model.fetchInviteData(tel).compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<InviteData>>() {
          @Override public void accept(BaseObjectBean<InviteData> bean) throws Exception {
                view.hideLoading();
            view.showInviteData(bean.isSuccess(), bean.getMessage(), bean.getData());
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
            view.hideLoading();
          }
        });
  }

  /**
   * Sends an invite from the logged-in user's phone, with phone and tel as the other arguments.
   * The Dialog is not used here; it is handed back through showDialog so the view can act on it
   * according to the result.
   */
  @Override public void onInviteConfirmed(String phone, String tel, final Dialog dialog) {
    if (!isViewAttached()) {
      return;
    }
    model.sendInvite(UserInfoManager.getInstance().getLogin().getUser_phone(),phone,tel)
        .compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseBean>() {
          @Override public void accept(BaseBean bean) throws Exception {
            view.showDialog(bean.isSuccess(), bean.getMessage(), dialog);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
          }
        });
  }

  /**
   * Loads a list of name strings and passes the flag, message and data straight to showShareNames
   * without checking the flag.
   */
  @Override public void onInviteDismissed() {
    if (!isViewAttached()) {
      return;
    }
    model.fetchNames().compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseArrayBean<String>>() {
          @Override public void accept(BaseArrayBean<String> bean) throws Exception {
            view.showShareNames(bean.isSuccess(), bean.getMessage(), bean.getData());
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
          }
        });
  }

  /**
   * Binds tel to the logged-in user's phone and hands the result, along with the dialog that
   * started it, to showShareDialog.
   */
  @Override public void onDialogShown(String tel, final Dialog dialog) {
    if (!isViewAttached()) {
      return;
    }
    model.bindInvite(UserInfoManager.getInstance().getLogin().getUser_phone(),tel).compose(RxSchedulers.ioToMainTransformer())
            .as(view.bindAutoDispose())
            .subscribe(new Consumer<BaseBean>() {
              @Override public void accept(BaseBean bean) throws Exception {
                view.showShareDialog(bean.isSuccess(), bean.getMessage(), dialog);
              }
            }, new Consumer<Throwable>() {
              @Override public void accept(Throwable throwable) throws Exception {
                view.onError(throwable);
              }
            });
  }

  @Override public void onShareDismissed() {
    if (!isViewAttached()) {
      return;
    }
    // Requests the BuyIndustry list for the logged-in user's phone and forwards the flag, message
    // and array unchanged.
    model.fetchBuyIndustries(UserInfoManager.getInstance().getLogin().getUser_phone(),"","").compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseArrayBean<BuyIndustry>>() {
          @Override public void accept(BaseArrayBean<BuyIndustry> bean) throws Exception {
            view.showBuyIndustries(bean.isSuccess(), bean.getMessage(), bean.getData());
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
          }
        });
  }

  /**
   * Builds an invite-entry dialog from the item_invite_friends layout and reveals the
   * parentInviteTel section. isShareTel picks which request the invite button fires, and tel is
   * used only on the onInviteConfirmed path.
   */
  public void showInviteDialog(Context context, final boolean isShareTel, final String tel) {
    InviteDialog buyDialog = new InviteDialog(context, R.layout.item_invite_friends);

    buyDialog.setOnInitListener(new InviteDialog.InviteDialogInitializer() {
      @Override public void onInit(InviteDialog dialog) {
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ((ConstraintLayout)dialog.getView(R.id.parentInviteTel)).setVisibility(View.VISIBLE);
      }
    }).setViewClickListener(Arrays.asList(R.id.ibtnInvite, R.id.ivInviteFriendClose), new InviteDialog.ClickListener() {
      @Override public void onClick(InviteDialog dialog, View view) {
        switch (view.getId()) {
          case R.id.ibtnInvite:
            // The typed text is trimmed, then must be non-empty and exactly 11 characters long
            // before any request runs. Only the length is checked, so a 10-character entry shows
            // the second toast and makes no call.
            String phone = ((EditText) dialog.getView(R.id.etInviteFriend)).getText().toString().trim();
            if (phone.isEmpty()) {
              ToastUtils.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            } else if (phone.length() != 11) {
              ToastUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            } else {
              if(isShareTel){
                onDialogShown(phone, dialog);
              }else{
                onInviteConfirmed(phone, tel, dialog);
              }
            }
            break;
          case R.id.ivInviteFriendClose:
            dialog.dismiss();
            break;
        }
      }
    }).show();
  }
  /**
   * Uses the same layout but shows the parentInviteNOCAIMI section. Its button posts a
   * "to_main"/"buy" event on the EventBus, then dismisses the dialog and finishes the given
   * activity, in that order.
   */
  public void showBuyInviteDialog(Context context, final Activity activity) {
    InviteDialog buyDialog = new InviteDialog(context, R.layout.item_invite_friends);

    buyDialog.setOnInitListener(new InviteDialog.InviteDialogInitializer() {
      @Override public void onInit(InviteDialog dialog) {
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ((ConstraintLayout)dialog.getView(R.id.parentInviteNOCAIMI)).setVisibility(View.VISIBLE);
      }
    }).setViewClickListener(Arrays.asList(R.id.ibtnInviteNoCAIMIToBuy, R.id.ivInviteFriendClose), new InviteDialog.ClickListener() {
      @Override public void onClick(InviteDialog dialog, View view) {
        switch (view.getId()) {
          case R.id.ibtnInviteNoCAIMIToBuy:
            EventBus.getInstance().post("to_main","buy");
            dialog.dismiss();
            activity.finish();
            break;
          case R.id.ivInviteFriendClose:
            dialog.dismiss();
            break;
        }
      }
    }).show();
  }
}
