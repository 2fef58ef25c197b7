package com.evvedor.zwfw.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 支持视图绑定的列表适配器基类
 */

public class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * A null list counts as empty. getItemCount returns 0, and getItem returns null for any
     * position.
     */
    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;
    protected OnItemClickListener<T> itemClickListener;
    protected OnItemLongClickListener<T> itemLongClickListener;

    ViewBinder viewBinder;

    /**
     * viewIds and fieldNames pair by index. viewIds[i] shows the value of fieldNames[i].
     */
    private int layoutId = -1;
    private int[] viewIds;
    private String[] fieldNames;

    public SimpleRecyclerAdapter(Context context,
                                 @LayoutRes int layoutId,
                                 int[] viewIds,
                                 String[] fieldNames,
                                 List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.layoutId = layoutId;
        this.viewIds = viewIds;
        this.fieldNames = fieldNames;
        this.items = items;
    }

    /**
     * Click listeners are wired only if they were set before this holder was created. Setting them
     * later leaves existing holders unchanged.
     */
    public SimpleRecyclerAdapter$MappedViewHolder createMappedViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        SimpleRecyclerAdapter$MappedViewHolder viewHolder =
                new SimpleRecyclerAdapter$MappedViewHolder(this, view, viewIds, fieldNames);

        if (itemClickListener != null)
            viewHolder.setClickListener();

        if (itemLongClickListener != null)
            viewHolder.setLongClickListener();

        return viewHolder;
    }

    public T getItem(int position) {
        // A non-null list with an out-of-range position throws from List.get.
        return items == null ? null : items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void bindItem(SimpleRecyclerAdapter$MappedViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    public void setViewBinder(ViewBinder binder) {
        this.viewBinder = binder;
    }

    /**
     * Does not notify the adapter. The caller must refresh the view.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SimpleRecyclerAdapter$MappedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMappedViewHolder(parent, viewType);
    }
}
