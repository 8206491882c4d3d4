/*
 * Presenter that fetches lists for a DotContract view through a DotApi model and maps each reply
 * onto the view's callbacks. Each request method runs the same sequence. It returns early if no
 * view is attached, shows loading, and passes the model's Observable through
 * RxSchedulers.ioToMainTransformer and the view's bindAutoDispose converter. It then hides loading
 * and dispatches the reply. A reply ends up in one of three places: a non-empty list, an empty
 * list (delivered as null), or an unsuccessful reply whose message goes to onDotRead, while a
 * thrown error goes to onRequestFailure. Which delivery callback fires depends on lastId being 0
 * or, in getSelectCate, on the key being empty.
 */
package app.presenter;

import android.text.TextUtils;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Dot;
import com.obranex.app.bean.ImportantMes;
import com.obranex.app.bean.SelectCate;

import app.api.impl.DotApi;
import app.contract.DotContract;
import app.net.RxSchedulers;
import io.reactivex.functions.Consumer;

public class CatePresenterImpl extends BasePresenter<DotContract.DotView> implements DotContract.DotPresenter {

    /**
     * The constructor sets this to a DotApi and this class never reassigns it, so every request
     * goes through it.
     */
    private DotContract.DotModel model;

    public CatePresenterImpl() {
        model = new DotApi();
    }


    @Override
    public void getDotList(String key, final long lastId) {
        // With no attached view there is nothing to notify, so no request is made and loading is
        // not shown.
        if (!isViewAttached()) return;
        view.showLoading();
        // lastId is final because both anonymous consumers below read it.
        model.getDotList(key, lastId).compose(RxSchedulers.<BaseArrayBean<Dot>>ioToMainTransformer()).as(view.<BaseArrayBean<Dot>>bindAutoDispose()).subscribe(new Consumer<BaseArrayBean<Dot>>() {
            @Override
            public void accept(BaseArrayBean<Dot> baseArrayBean) throws Exception {
                // Loading is hidden before any branch, so both successful and unsuccessful replies
                // end the indicator.
                view.hideLoading();
                if (baseArrayBean.isSuccess()) {
                    // An empty list is never passed through; the branches below send null instead,
                    // so the view's callbacks must accept a null list.
                    if (baseArrayBean.getData().size() > 0) {
                        // A lastId of 0 routes the list to onDotSaved; any other value, e.g. 57,
                        // routes it to onDotListLoaded.
                        if (lastId == 0) {
                            view.onDotSaved(baseArrayBean.getData());
                        } else {
                            view.onDotListLoaded(baseArrayBean.getData());
                        }
                    } else {
                        if (lastId == 0) {
                            view.onDotSaved(null);
                        } else {
                            view.onDotListLoaded(null);
                        }
                    }

                } else {
                    // The flag is false for lastId 0 and true for any nonzero lastId, e.g. 57.
                    view.onDotRead(baseArrayBean.getMessage(), lastId == 0 ? false : true);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The int code mirrors the onDotRead flag: 0 when lastId is 0, otherwise 1.
                view.onRequestFailure(throwable, (lastId == 0) ? 0 : 1);
                view.hideLoading();
            }
        });
    }

    /**
     * Same flow as getDotList, but the ImportantMes list is delivered through the same Dot-named
     * callbacks.
     */
    @Override
    public void getImportantMesList(String key, final long lastId) {
        if (!isViewAttached()) return;
        view.showLoading();
        model.getImportantMesList(key, lastId).compose(RxSchedulers.<BaseArrayBean<ImportantMes>>ioToMainTransformer()).as(view.<BaseArrayBean<ImportantMes>>bindAutoDispose()).subscribe(new Consumer<BaseArrayBean<ImportantMes>>() {
            @Override
            public void accept(BaseArrayBean<ImportantMes> baseArrayBean) throws Exception {
                view.hideLoading();
                if (baseArrayBean.isSuccess()) {
                    if (baseArrayBean.getData().size() > 0) {
                        if (lastId == 0) {
                            view.onDotSaved(baseArrayBean.getData());
                        } else {
                            view.onDotListLoaded(baseArrayBean.getData());
                        }
                    } else {
                        if (lastId == 0) {
                            view.onDotSaved(null);
                        } else {
                            view.onDotListLoaded(null);
                        }
                    }

                } else {
                    view.onDotRead(baseArrayBean.getMessage(), lastId == 0 ? false : true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onRequestFailure(throwable, (lastId == 0) ? 0 : 1);
                view.hideLoading();
            }
        });

    }

    /**
     * Routing here depends on key rather than a paging id. TextUtils.isEmpty treats both null and
     * "" as empty, which gives onDotSaved, flag false and error code 0. Any non-empty key gives
     * onDotListLoaded, true and 1. classify and date only go to the model.
     */
    @Override
    public void getSelectCate(final String key, int classify, String date) {
        if (!isViewAttached()) return;
        view.showLoading();
        model.getSelectCate(key, classify, date).compose(RxSchedulers.<BaseObjectBean<SelectCate>>ioToMainTransformer()).as(view.<BaseObjectBean<SelectCate>>bindAutoDispose()).subscribe(new Consumer<BaseObjectBean<SelectCate>>() {
            @Override
            public void accept(BaseObjectBean<SelectCate> selectCateBaseObjectBean) throws Exception {
                view.hideLoading();
                if (selectCateBaseObjectBean.isSuccess()) {
                    // Emptiness is judged by the date list inside the SelectCate, but the whole
                    // SelectCate object is what the view receives.
                    if (selectCateBaseObjectBean.getData().getDate_list().size() > 0) {
                        if (TextUtils.isEmpty(key)) {
                            view.onDotSaved(selectCateBaseObjectBean.getData());
                        } else {
                            view.onDotListLoaded(selectCateBaseObjectBean.getData());
                        }
                    } else {
                        if (TextUtils.isEmpty(key)) {
                            view.onDotSaved(null);
                        } else {
                            view.onDotListLoaded(null);
                        }
                    }

                } else {
                    view.onDotRead(selectCateBaseObjectBean.getMessage(), !TextUtils.isEmpty(key));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onRequestFailure(throwable, TextUtils.isEmpty(key) ? 0 : 1);
                view.hideLoading();
            }
        });
    }

    /**
     * Loads Dots for an id, with the same lastId routing as getDotList.
     */
    @Override
    public void getMoreDots(String id, final long lastId) {
        if (!isViewAttached()) return;
        view.showLoading();
        model.getMoreDots(id, lastId).compose(RxSchedulers.<BaseArrayBean<Dot>>ioToMainTransformer()).as(view.<BaseArrayBean<Dot>>bindAutoDispose()).subscribe(new Consumer<BaseArrayBean<Dot>>() {
            @Override
            public void accept(BaseArrayBean<Dot> baseArrayBean) throws Exception {
                view.hideLoading();
                if (baseArrayBean.isSuccess()) {
                    if (baseArrayBean.getData().size() > 0) {
                        if (lastId == 0) {
                            view.onDotSaved(baseArrayBean.getData());
                        } else {
                            view.onDotListLoaded(baseArrayBean.getData());
                        }
                    } else {
                        if (lastId == 0) {
                            view.onDotSaved(null);
                        } else {
                            view.onDotListLoaded(null);
                        }
                    }

                } else {
                    view.onDotRead(baseArrayBean.getMessage(), lastId == 0 ? false : true);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onRequestFailure(throwable, (lastId == 0) ? 0 : 1);
                view.hideLoading();
            }
        });
    }
}
