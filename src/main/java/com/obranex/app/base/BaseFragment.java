/*
 * Gives fragments the same helpers as BaseActivity, bound to the fragment's own view. rootView is
 * kept from onCreateView, and findView searches only inside it. Subclasses must implement
 * initViews; initData may be left empty. The loading dialog is dismissed when the view is
 * destroyed.
 */
package com.obranex.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obranex.app.widget.LoadingDialog;
import com.obranex.app.widget.ToastUtils;

/**
 * A fragment inflates getLayoutId; once its view exists, initViews gets the root view and then
 * initData runs.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected void initData() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Works only once onCreateView has set rootView; before that, rootView is null.
        return (T) rootView.findViewById(id);
    }

    public void openActivity(Class<?> targetClass) {
        startActivity(new Intent(getActivity(), targetClass));
    }

    public void openActivityWithBundle(Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent(getActivity(), targetClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * A request failed; code is the screen's own tag for which one (0 from MvpView.onError).
     * Screens with an error view override this; by default the message is shown as a toast.
     */
    public void showErrorMessage(int code, String message) {
        ToastUtils.showToast(message);
    }

    public void showLoadingDialog() {
        // A detached fragment has no activity to build the dialog on, so nothing is shown.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            // Built on the first activity seen and reused for every later call.
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed together with the view so the dialog does not outlive the screen.
        hideLoadingDialog();
        super.onDestroyView();
    }
}
