/*
 * Keeps a list of items for a RecyclerView and leaves it to subclasses to fill each row through
 * convert. Rows are inflated either from one fixed layout or, when a MultiItemSupport is given,
 * from a layout chosen per view type. Binding stores the row's position and item as tags on the
 * row view, and the adapter's own click and long-click handlers read that position tag back to
 * call the listeners. Each mutator changes the list first and then sends the matching change
 * notification.
 */
package com.obranex.app.widget.quickadpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obranex.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T,H extends QuickViewHolder> extends RecyclerView.Adapter<QuickViewHolder> implements View.OnClickListener
        , StickyHeaderDecoration.HeaderCallback, View.OnLongClickListener {
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();
    /**
     * Public and final, so the list object never changes, though its contents can be changed from
     * outside without any notification. With the layout-id constructors it is the caller's list
     * itself; the MultiItemSupport constructors make a copy.
     */
    public final List<T> data;
    protected final Context context;
    protected MultiItemSupport<T> multiItemSupport;
    protected int layoutId;
    private OnItemClickListener clickListener = null;
    private OnItemLongClickListener longClickListener = null;

    protected BaseQuickAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    protected BaseQuickAdapter(Context context, int layoutId, List<T> data) {
        // A non-null list is kept by reference, so the caller and this adapter share one list.
        this.data = data == null ? new ArrayList<T>() : data;
        this.context = context;
        this.layoutId = layoutId;
    }

    protected BaseQuickAdapter(Context context, MultiItemSupport<T> multiItemSupport) {
        this(context, multiItemSupport, null);
    }

    protected BaseQuickAdapter(Context context, MultiItemSupport<T> multiItemSupport, List<T> alibs) {
        super();
        this.context = context;
        // Unlike the layout-id constructor, this one copies the given items into a new ArrayList.
        this.data = alibs == null ? new ArrayList<T>() : new ArrayList<T>(alibs);
        this.multiItemSupport = multiItemSupport;
    }

    public void add(T item) {
        data.add(item);
        // The new item is last, so its index is size minus one.
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<? extends T> items) {
        if (null != items) {
            data.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addAllToFront(List<T> items) {
        if (null != items) {
            data.addAll(0, items);
            // Only the inserted block is announced: for example, 3 items put in front are reported
            // as a range of 3 starting at 0.
            notifyItemRangeInserted(0, items.size());
        }
    }

    public void addAllAt(List<T> items, int pos) {
        if (null != items) {
            data.addAll(pos, items);
            notifyItemRangeInserted(pos, items.size());
        }
    }

    public void addFirst(T item) {
        if (null != item) {
            data.add(0, item);
            notifyItemInserted(0);
        }
    }

    public void addAt(T item, int pos) {
        if (null != item) {
            data.add(pos, item);
            // pos must be between 0 and the current size, or the list throws; the whole list is
            // then refreshed.
            notifyDataSetChanged();
        }
    }

    public boolean contains(T item) {
        return data.contains(item);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Out-of-range positions are clamped, not rejected: with 3 items, position 10 returns the item
     * at 2 and position -1 returns the item at 0. On an empty list, both branches still call get,
     * so it throws.
     */
    public T getItem(int position) {
        if (position >= data.size()) {
            return data.get(data.size()-1);
        } else if(position < 0) {
            return data.get(0);
        }
        return data.get(position);
    }

    public int indexOf(T item) {
        return data.indexOf(item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(QuickViewHolder holder, int i) {
        // The plain tag holds the bind-time position that onClick and onLongClick cast back to
        // int. The keyed tag holds the item, read with the unclamped get.
        holder.itemView.setTag(i);
        holder.itemView.setTag(R.id.tag_itemValue, data.get(i));
        convert((H)holder, getItem(i));
    }

    protected abstract void convert(final H holder, final T item);

    @Override
    public QuickViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if(multiItemSupport != null){
            // Here i is the view type returned by getItemViewType, and MultiItemSupport turns it
            // into a layout resource.
            int layoutId = multiItemSupport.getLayoutId(i);
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        }else{
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new QuickViewHolder(view);
    }

    public void removeAt(int pos) {
        data.remove(pos);
        notifyItemRemoved(pos);
    }

    public void removeItem(T item) {
        if (null != item) {
            // The item must be in the list, because indexOf returns -1 otherwise and removeAt(-1)
            // then throws.
            removeAt(data.indexOf(item));
        }
    }

    public void removeItems(List<T> items) {
        if (null != items) {
            data.removeAll(items);
            notifyDataSetChanged();
        }
    }

    public void removeItemAtAndRefresh(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        data.clear();
        if (null != items) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItem(int pos, T item) {
        data.set(pos, item);
        notifyItemChanged(pos);
    }

    public void replaceItem(T oItem, T nItem) {
        setItem(data.indexOf(oItem), nItem);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public boolean isHeader(int position) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if(multiItemSupport != null){
            // The item passed in comes from getItem, so positions out of range are clamped as
            // shown there.
            return multiItemSupport.getItemViewType(position, getItem(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        if (null != clickListener) {
            clickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != longClickListener) {
            // The long click is consumed only when a listener is set; otherwise false lets the
            // view treat the event as unhandled.
            longClickListener.onItemLongClick(v, (int) v.getTag());
            return true;
        }
        return false;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
