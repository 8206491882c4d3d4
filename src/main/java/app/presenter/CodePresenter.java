/*
 * Requests a Code object for a given type and size from a CodeRemote model and reports the outcome
 * to the attached CodeView, showing a loading indicator while the call is in flight.
 */
package app.presenter;

import app.api.impl.CodeRemote;
import app.contract.CodeContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Code;
import io.reactivex.functions.Consumer;

public class CodePresenter extends BasePresenter<CodeContract.CodeView>
    implements CodeContract.CodeCallback {
  private CodeContract.CodeModel model = new CodeRemote();

  /**
   * Returns at once when no view is attached. A successful bean hands its data to showCode with an
   * empty message; a failed one hands null data plus the bean's message. Transport errors go to
   * onError before hideLoading.
   */
  @Override public void onCodeLoaded(int type, int size) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.fetchCode(type, size).compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<Code>>() {
          @Override public void accept(BaseObjectBean<Code> bean) throws Exception {
            view.hideLoading();
            if (bean.isSuccess()) {
              view.showCode(true, bean.getData(), "");
            } else {
              view.showCode(false, null, bean.getMessage());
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
