/*
 * Loads the home screen's banner and industry data and submits the login request, all through one
 * LoginRemote model, passing results to a LoginContract2.LoginView. The banner and industry loads
 * never touch the loading indicator and drop transport errors, so the view hears only of server
 * replies. The login call shows and hides loading and routes transport errors to onError.
 */
package app.presenter;

import app.api.impl.LoginRemote;
import app.contract.LoginContract2;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.Login;
import io.reactivex.functions.Consumer;

public class HomePresenter extends BasePresenter<LoginContract2.LoginView>
    implements LoginContract2.LoginCallback {
  private LoginContract2.LoginModel model = new LoginRemote();

  /**
   * On success the Banner data goes to showBanner with an empty message. On an unsuccessful bean
   * the view gets null data and the bean's message instead.
   */
  @Override public void onBannersLoaded() {
    if (!isViewAttached()) {
      return;
    }
    model.fetchBanner().compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<Banner>>() {
          @Override public void accept(BaseObjectBean<Banner> bean) throws Exception {
            if (bean.isSuccess()) {
              view.showBanner(true, bean.getData(), "");
            } else {
              view.showBanner(false, null, bean.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            // Failures are ignored silently.
          }
        });
  }

  /**
   * Follows the same pattern as the banner load, but for IndustryObject, with no loading indicator
   * and no error reporting.
   */
  @Override public void onIndustryObjectLoaded() {
    if (!isViewAttached()) {
      return;
    }
    model.fetchIndustryObject().compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<IndustryObject>>() {
          @Override public void accept(BaseObjectBean<IndustryObject> bean) throws Exception {
            if (bean.isSuccess()) {
              view.showIndustryObject(true, bean.getData(), "");
            } else {
              view.showIndustryObject(false, null, bean.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            // Failures are ignored silently.
          }
        });
  }

  /**
   * All six device and account values are handed to the model unchanged. hideLoading runs before
   * the result is shown on success, and after onError in the error path.
   */
  @Override public void onLoginSubmitted(String phone, String wxCode, String tel, String imei, String phoneModel,
      String phoneSystem) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.login(phone, wxCode, tel, imei,phoneModel,phoneSystem).compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<Login>>() {
          @Override public  void accept(BaseObjectBean<Login> bean) throws Exception {
            view.hideLoading();
            if (bean.isSuccess()) {
              view.showLogin(true, bean.getData(), "");
            } else {
              view.showLogin(false, null, bean.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
            view.hideLoading();
          }
        });
  }
}
