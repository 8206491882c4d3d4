/*
 * Builds one TagView holder per adapter item, places the adapter's view inside it, and keeps the
 * positions of checked holders in a set. setAdapter installs a callback so that notifyDataChanged
 * clears the selection and rebuilds every holder. A tap goes to the listener first; unless it
 * returns true, the holder toggles and the set follows it.
 */
package com.obranex.app.widget.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * A FlowLayout of tags from a TagAdapter. Tapping a tag toggles its selection (any number may be
 * selected) and tells the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private final Set<Integer> selected = new HashSet<>();

    public interface OnTagClickListener {
        /**
         * view is the tag's view, parent its holder. Returning true keeps the tag's selection as
         * it was.
         */
        boolean onTagClick(View view, int position, TagView parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Selection is stored by position, so it is dropped whenever the tags are rebuilt.
        selected.clear();
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                selected.clear();
                fill();
            }
        });
        fill();
    }

    /**
     * Positions of the selected tags, in ascending order.
     */
    public Set<Integer> getSelectedList() {
        // Returns a sorted copy, so callers cannot change the selection through it.
        return new TreeSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final TagView holder = new TagView(getContext());
            // The holder is added before getView so that the adapter can reach this layout through
            // the holder's parent.
            addView(holder);
            View tag = adapter.getView(holder, i, adapter.getItem(i));
            // Lets the tag's view show the holder's checked and pressed states.
            tag.setDuplicateParentStateEnabled(true);
            if (tag.getLayoutParams() instanceof MarginLayoutParams) {
                // Margins on the tag's own params move to the holder, where FlowLayout spaces by
                // them. The tag itself is then added with wrap-content params.
                holder.setLayoutParams(generateLayoutParams(tag.getLayoutParams()));
            }
            holder.addView(tag, new TagView.LayoutParams(TagView.LayoutParams.WRAP_CONTENT, TagView.LayoutParams.WRAP_CONTENT));
            holder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean handled = onTagClickListener != null
                            && onTagClickListener.onTagClick(holder.getTagView(), position, holder);
                    if (!handled) {
                        holder.toggle();
                        if (holder.isChecked()) selected.add(position);
                        else selected.remove(position);
                    }
                }
            });
        }
    }
}
