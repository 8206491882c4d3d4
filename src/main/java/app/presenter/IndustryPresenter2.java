/*
 * Fetches a list of SelectBean entries for a position from a SelectRemote model and shows them in
 * the SelectView, wrapping the call in showLoading and hideLoading.
 */
package app.presenter;

import app.api.impl.SelectRemote;
import app.contract.SelectContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.SelectBean;
import io.reactivex.functions.Consumer;

public class IndustryPresenter2 extends BasePresenter<SelectContract.SelectView>
    implements SelectContract.SelectCallback {
  private SelectContract.SelectModel model = new SelectRemote();

  /**
   * Results arrive as a BaseArrayBean. A failed reply yields null data with the server message,
   * and transport errors go to onRequestFailure with code 1.
   */
  @Override public void onSelectLoaded(int pos) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.fetchSelects(pos).compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseArrayBean<SelectBean>>() {
          @Override public void accept(BaseArrayBean<SelectBean> bean) throws Exception {
            view.hideLoading();
            if (bean.isSuccess()) {
              view.showSelects(true, bean.getData(), "");
            } else {
              view.showSelects(false, null, bean.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onRequestFailure(throwable, 1);
            view.hideLoading();
          }
        });
  }
}
