/*
 * RecyclerView adapter that reads its rows from a PagedSectionList instead of its own list.
 * Non-null items use the mapped layout of the parent adapter. Null items become fixed-height empty
 * frames. Item lookup, count and list replacement are all delegated to the section list, which
 * keeps the adapter and GroupSplitDecoration working on the same data.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvedor.zwfw.zhuji.R;

import java.util.List;

/**
 * 分组列表适配器
 */
public class GroupSplitAdapter<T> extends SimpleRecyclerAdapter {

    private PagedSectionList<T> groupProvider;

    public GroupSplitAdapter(Context context, PagedSectionList<T> groupProvider, int resource,
                             int[] to, String[] from) {
        // A null is passed for the parent's own data, because the item methods below read from
        // groupProvider.
        super(context, resource, to, from, null);
        this.groupProvider = groupProvider;
    }

    @Override
    public MappedViewHolder createMappedViewHolder(ViewGroup parent, int viewType) {
        // Type 1 (non-null item) uses the mapped row layout; anything else gets an empty frame as
        // tall as a normal row, with no mapped views.
        if (viewType == 1) {
            return super.createMappedViewHolder(parent, viewType);
        } else {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.app_item_height)));
            return new MappedViewHolder(frameLayout, null, null);
        }
    }

    @Override
    public T getItem(int position) {
        return groupProvider.getItem(position);
    }

    @Override
    public List<T> getItems() {
        return groupProvider.getItems();
    }

    @Override
    public void setItems(List items) {
        groupProvider.setItems(items);
    }

    @Override
    public int getItemCount() {
        return groupProvider.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item at a position yields type 0, which selects the empty placeholder row.
        return getItem(position) == null? 0: 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMappedViewHolder(parent, viewType);
    }
}
