/*
 * A bottom-anchored, full-width dialog whose layout holds a wheel picker. The caller chains
 * setAdapter, which gets the wheel from the adapter, fills it with the adapter's strings and
 * preselects the given index. setSelectListener then reports taps on chosen views together with
 * the wheel's current index. The data list is only ever read through the adapter.
 */
package com.obranex.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obranex.app.R;
import com.obranex.app.widget.WheelView;

import java.util.List;

/**
 * A bottom picker over a given layout holding a WheelView. The adapter finds the wheel and turns
 * the data into its rows; the select listener hears taps on the listed views with the wheel's
 * index.
 */
public class ComboDialog<T> extends Dialog {

    private final View contentView;
    private final List<T> datas;
    private final int selectedIndex;
    /**
     * Null until setAdapter runs; until then the click handlers report -1.
     */
    private WheelView wheelView;

    public interface ComboDialogAdapter<T> {
        WheelView getWheelView(ComboDialog dialog);

        List<String> getDataList(List<T> dataList);
    }

    public ComboDialog(Context context, @LayoutRes int layoutRes, List<T> datas, int selectedIndex) {
        super(context, R.style.BottomDialogStyle);
        this.datas = datas;
        this.selectedIndex = selectedIndex;
        // Inflated with no parent, so the root's layout params are dropped and the window
        // attributes below decide the size.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding lets the content reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public ComboDialog<T> setAdapter(ComboDialogAdapter<T> adapter) {
        // The adapter can use findView to find the wheel. It must return a non-null wheel, because
        // setItems is called on it directly.
        wheelView = adapter.getWheelView(this);
        wheelView.setItems(adapter.getDataList(datas));
        wheelView.setSeletion(selectedIndex);
        return this;
    }

    public ComboDialog<T> setSelectListener(List<Integer> viewIds, final InviteDialog.ComboSelectListener listener) {
        for (Integer id : viewIds) {
            View view = findView(id);
            // Ids that are not in the layout are skipped.
            if (view == null) continue;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at tap time, so it reflects the wheel's latest position.
                    listener.onComboSelected(ComboDialog.this, v, wheelView == null ? -1 : wheelView.getSeletedIndex());
                }
            });
        }
        return this;
    }
}
