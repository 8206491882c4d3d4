/*
 * Lays out every screen. onCreate inflates getLayoutId and searches the whole tree for a TitleView
 * and a NetworkStateView. It wraps the layout with whichever one is missing, wires the title's
 * click targets and the error view's listener, and only then calls initData. A title bar added
 * here stays hidden unless its title text is non-empty after initData. The class also gives
 * screens shared helpers for finding views, starting screens, toasts and a single reusable loading
 * dialog.
 */
package com.obranex.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.Page;
import com.obranex.app.widget.LoadingDialog;
import com.obranex.app.widget.PageUpdateDialog;
import com.obranex.app.widget.NetworkStateView;
import com.obranex.app.widget.TitleView;
import com.obranex.app.widget.ToastUtils;

/**
 * Screens give their layout (getLayoutId) and fill it in initData, called once from onCreate after
 * the layout is set. A TitleView and a NetworkStateView in the layout are found by type, or added
 * around it where it has none: the title's
 * left, right and second right parts call onHeaderLeftClick / onHeaderRightClick /
 * onHeaderRightSecondClick, the error view's buttons onRefresh / onToMain.
 */
public abstract class BaseActivity extends AppCompatActivity implements NetworkStateView.OnRefreshListener {

    protected TitleView titleView;
    protected NetworkStateView netStateView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the tree can be searched before deciding what wraps it.
        // The root's own XML layout params are dropped and replaced wherever it is added.
        View content = getLayoutInflater().inflate(getLayoutId(), null, false);
        titleView = findByType(content, TitleView.class);
        netStateView = findByType(content, NetworkStateView.class);
        // Remembered so that only a title added here is made visible automatically after initData.
        // A title that comes from the layout keeps its own visibility.
        boolean addedTitle = titleView == null;
        if (addedTitle || netStateView == null) {
            // A layout without them gets a title bar on top, shown once the screen sets a title,
            // and an error view over the content, hidden until a screen shows an error.
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            if (addedTitle) {
                titleView = new TitleView(this);
                titleView.setVisibility(View.GONE);
                page.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Content and error view share a FrameLayout. The error view is added last, so it
            // draws over the content.
            FrameLayout body = new FrameLayout(this);
            body.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (netStateView == null) {
                netStateView = new NetworkStateView(this);
                netStateView.hide();
                body.addView(netStateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Height 0 with weight 1 makes the body fill whatever space the title bar leaves.
            page.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(page);
        } else {
            setContentView(content);
        }
        if (titleView != null) {
            View.OnClickListener left = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderLeftClick();
                }
            };
            View.OnClickListener right = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderRightClick();
                }
            };
            // The icon and text of each side share one listener, so tapping either does the same
            // thing.
            titleView.findViewById(R.id.header_left_icon).setOnClickListener(left);
            titleView.findViewById(R.id.header_left_title).setOnClickListener(left);
            titleView.findViewById(R.id.header_right_icon).setOnClickListener(right);
            titleView.findViewById(R.id.header_right_title).setOnClickListener(right);
            titleView.findViewById(R.id.header_right_second_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderRightSecondClick();
                }
            });
        }
        if (netStateView != null) {
            netStateView.setOnRefreshListener(this);
        }
        // Runs after setContentView and after the listeners are wired, so findView, titleView and
        // netStateView are all usable inside it.
        initData();
        TextView title = titleView.findViewById(R.id.header_title);
        // An added bar becomes visible only if header_title holds text once initData returns; a
        // screen that sets no title keeps it hidden.
        if (addedTitle && title.getText().length() > 0) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * Searches depth-first, checking a parent before its children and the children in index order,
     * so the first match in layout order wins. Returns null when the tree has no view of that
     * type.
     */
    static <T extends View> T findByType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findByType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The cast is unchecked. A wrong T fails with ClassCastException where the result is used, and
     * an unknown id gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void openActivity(Class<?> targetClass) {
        startActivity(new Intent(this, targetClass));
    }

    public void openActivityWithBundle(Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent(this, targetClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The dialog is built once and reused. It is not shown while the screen is finishing, and
        // never shown twice at once.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Left part of the title: back. */
    protected void onHeaderLeftClick() {
        finish();
    }

    protected void onHeaderRightClick() {
    }

    protected void onHeaderRightSecondClick() {
    }

    /** A page notice from the server (title, text) in a dialog; only MainActivity also checks for an update. */
    public void showPageUpdateDialog(Page page) {
        new PageUpdateDialog(this, page).show();
    }

    /**
     * A request failed; code is the screen's own tag for which one (0 from MvpView.onError).
     * Screens with an error view override this; by default the message is shown as a toast.
     */
    public void showErrorMessage(int code, String message) {
        ToastUtils.showToast(message);
    }

    /** The error view's retry button; screens that can reload override this. */
    @Override
    public void onRefresh() {
    }

    /** The error view's "to main" button: back to the main screen, closing the screens above it. */
    @Override
    public void onToMain() {
        Intent intent = new Intent().setClassName(this, "com.obranex.app.activity.MainActivity");
        // With CLEAR_TOP and SINGLE_TOP, an existing main screen is kept and brought forward and
        // the screens above it are closed, instead of a new main screen being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so that the dialog's window does not outlive the activity.
        hideLoadingDialog();
        super.onDestroy();
    }
}
