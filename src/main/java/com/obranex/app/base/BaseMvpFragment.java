/*
 * Does for fragments what BaseMvpActivity does for screens. Loading goes to the fragment's dialog,
 * and errors go to showErrorMessage with code 0 on the host activity's UI thread. bindAutoDispose
 * ties chains to the fragment's onDestroy, not to onDestroyView.
 */
package com.obranex.app.base;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.subjects.CompletableSubject;

/**
 * A fragment with a presenter. Rx chains bound with bindAutoDispose are disposed when the fragment
 * is destroyed; the presenter is detached then too.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements MvpView {

    protected P presenter;
    private final CompletableSubject destroyed = CompletableSubject.create();

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onError(final Throwable throwable) {
        // The Alipay order requests report on an IO thread, so the error is shown on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showErrorMessage(0, throwable.getMessage());
            }
        });
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(destroyed);
    }

    @Override
    public void onDestroy() {
        // Completed before detachView, so bound chains stop before the presenter loses its view.
        // The completion is permanent for this fragment instance.
        destroyed.onComplete();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
