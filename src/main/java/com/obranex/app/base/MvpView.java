/*
 * Contract a presenter drives its screen through: loading is shown and hidden around work,
 * failures arrive as onError or, for a numbered request, as onRequestFailure, and Rx chains are
 * tied to the screen's life through bindAutoDispose.
 */
package com.obranex.app.base;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * What every screen of the MVP layer offers its presenter.
 */
public interface MvpView {

    void showLoading();

    void hideLoading();

    void onError(Throwable throwable);

    /**
     * A failed request that the screen may handle apart from other errors; code tells which
     * request. Unless the screen says otherwise it is an error like any other.
     */
    default void onRequestFailure(Throwable throwable, int code) {
        onError(throwable);
    }

    /**
     * Binds an Rx chain to this view's life, so it is disposed when the view goes away.
     */
    <T> AutoDisposeConverter<T> bindAutoDispose();
}
