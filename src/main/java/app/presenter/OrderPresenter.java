/*
 * Serves search and payment requests through one IndustryRemote model: searching industries,
 * fetching a price, fetching order bonus data, and creating either a Pay or a ZhifubaoPay order.
 * Each request returns early when no view is attached, shows loading, and hides it in both the
 * success and the error consumer. Only the search routes transport errors to onRequestFailure with
 * code 1; the others use onError.
 */
package app.presenter;

import app.api.impl.IndustryRemote;
import app.contract.SearchContract;
import app.net.RxSchedulers;
import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Search;
import com.obranex.app.bean.ZhifubaoPay;
import io.reactivex.functions.Consumer;

public class OrderPresenter extends BasePresenter<SearchContract.SearchView>
    implements SearchContract.SearchCallback {
  private SearchContract.SearchModel model = new IndustryRemote();

  /**
   * Passes tel, pos and cid to searchIndustries. A successful Search is shown with an empty
   * message, and a failed one as null with the server message.
   */
  @Override public void onSearched(String tel, int pos, String cid) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.searchIndustries(tel, pos, cid)
        .compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<Search>>() {
          @Override public void accept(BaseObjectBean<Search> bean) throws Exception {
           view.hideLoading();
            if (bean.isSuccess()) {
              view.showSearch(true, bean.getData(), "");
            } else {
              view.showSearch(false, null, bean.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onRequestFailure(throwable,1);
            view.hideLoading();
          }
        });
  }

  /**
   * id, pos, tel and cid are forwarded as they are. The ZhifubaoPay data reaches showZhifubaoPay
   * only on success; otherwise the view gets null plus the message.
   */
  @Override public void onZhifubaoCreated(int id, int pos, String tel, int cid) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.createZhifubaoPay(id, pos, tel,cid)
        .compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<ZhifubaoPay>>() {
          @Override public  void accept(BaseObjectBean<ZhifubaoPay> bean) throws Exception {
            view.hideLoading();
            if (bean.isSuccess()) {
              view.showZhifubaoPay(true, bean.getData(), "");
            } else {
              view.showZhifubaoPay(false, null, bean.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
            view.hideLoading();
          }
        });
  }

  /**
   * The price is looked up by the int cid alone, with the usual branch between the data on success
   * and null plus the message on failure.
   */
  @Override public void onPriceLoaded(int cid) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.fetchPrice(cid).compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<PriceIndustry>>() {
          @Override public  void accept(BaseObjectBean<PriceIndustry> bean) throws Exception {
            view.hideLoading();
            if (bean.isSuccess()) {
              view.showPrice(true, bean.getData(), "");
            } else {
              view.showPrice(false, null, bean.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
            view.hideLoading();
          }
        });
  }

  /**
   * Unlike the other loads, the flag, message and data all go to showOrderBonus without branching,
   * so the view sees whatever data the bean carries even when the request failed.
   */
  @Override public void onOrderLoaded(String cid) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.fetchOrderBonus(cid).compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<OrderBonus>>() {
          @Override public  void accept(BaseObjectBean<OrderBonus> bean) throws Exception {
            view.hideLoading();
            view.showOrderBonus(bean.isSuccess(), bean.getMessage(), bean.getData());
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
            view.hideLoading();
          }
        });
  }

  /**
   * isPrice is captured as final so the consumer can echo it to showPay, telling the view which
   * mode the request was made in. data, phone and cid go to createPay untouched, and the bean's
   * flag, data and message are passed on without branching.
   */
  @Override public void onPayCreated(final boolean isPrice, Industry data, String phone, int cid) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    model.createPay(isPrice, data, phone, cid).compose(RxSchedulers.ioToMainTransformer())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<Pay>>() {
          @Override public  void accept(BaseObjectBean<Pay> bean) throws Exception {
            view.hideLoading();
            view.showPay(isPrice, bean.isSuccess(), bean.getData(), bean.getMessage());
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onError(throwable);
            view.hideLoading();
          }
        });
  }

}
