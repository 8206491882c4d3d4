/*
 * A dialog built from a layout resource that is inflated in the constructor, so views can be found
 * and clicks wired before it shows. A stored initializer runs in onCreate, once the content view
 * exists. The click setters and their aliases all attach the same kind of handler, which passes
 * the dialog back with the tapped view. ComboSelectListener is declared here and is used by
 * ComboDialog.
 */
package com.obranex.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.obranex.app.R;

import java.util.List;

/**
 * A dialog over a given layout. The initializer sets it up when it is first shown; the click
 * listener hears taps on the listed views. Setters return the dialog so a chain ends in show().
 */
public class InviteDialog extends Dialog {

    private final View contentView;
    /**
     * Read only in onCreate, so it has to be set before the dialog is first created or shown.
     */
    private InviteDialogInitializer initializer;

    public interface InviteDialogInitializer {
        void onInit(InviteDialog dialog);
    }

    public interface ClickListener {
        void onClick(InviteDialog dialog, View view);
    }

    /**
     * Told which of a picker dialog's views was tapped, with the picked index.
     */
    public interface ComboSelectListener {
        /**
         * value is the wheel index, or -1 when ComboDialog has no wheel yet.
         */
        void onComboSelected(Dialog dialog, View v, int value);
    }

    public InviteDialog(Context context, @LayoutRes int layoutRes) {
        super(context, R.style.MyDialog);
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view was set in the constructor, so the initializer can already look views
        // up with getView.
        if (initializer != null) initializer.onInit(this);
    }

    public InviteDialog setInitializer(InviteDialogInitializer initializer) {
        this.initializer = initializer;
        return this;
    }

    /**
     * Same as setInitializer.
     */
    public InviteDialog setOnInitListener(InviteDialogInitializer initializer) {
        return setInitializer(initializer);
    }

    public InviteDialog setClickListener(List<Integer> viewIds, final ClickListener listener) {
        for (Integer id : viewIds) {
            View view = contentView.findViewById(id);
            // Ids that are not in the layout are skipped without error.
            if (view == null) continue;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is passed back so the listener can dismiss it or read its other
                    // views.
                    listener.onClick(InviteDialog.this, v);
                }
            });
        }
        return this;
    }

    /**
     * Alias of setClickListener.
     */
    public InviteDialog setViewClickListener(List<Integer> viewIds, ClickListener listener) {
        return setClickListener(viewIds, listener);
    }

    /**
     * Alias of setClickListener.
     */
    public InviteDialog setOnViewsClickListener(List<Integer> viewIds, ClickListener listener) {
        return setClickListener(viewIds, listener);
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }
}
