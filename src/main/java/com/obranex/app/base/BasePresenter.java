/*
 * view is null before attachView and after detachView; calling attachView again replaces the view
 * it holds.
 */
package com.obranex.app.base;

/**
 * Holds the attached view. Presenters check isViewAttached before they touch it.
 */
public class BasePresenter<V extends MvpView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
