/*
 * Header row of the home list for a DayFocus: bindData feeds its news titles, in order, into the
 * marquee, so marquee position n stands for getNewss().get(n). A tap on a marquee item passes that
 * News, and a tap on the more view passes the whole DayFocus, to the HomeAdapter's item click
 * listener with this row's adapter position.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import com.evvedor.zwfw.model.DayFocus;
import com.evvedor.zwfw.model.News;
import com.evvedor.zwfw.widget.OnMarqueeItemClickListener;
import com.evvedor.zwfw.widget.MarqueeView;
import com.evvedor.zwfw.zhuji.R;

import java.util.ArrayList;
import java.util.List;

class DayFocusViewHolder extends SimpleRecyclerAdapter.MappedViewHolder implements View.OnClickListener, OnMarqueeItemClickListener {
    final HomeAdapter adapter;
    private View moreView;
    private DayFocus dayFocus;
    private MarqueeView banner;

    DayFocusViewHolder(HomeAdapter adapter, View headerView) {
        adapter.super(headerView, null, null);
        this.adapter = adapter;
        this.moreView = headerView.findViewById(R.id.dayfocus_more);
        this.moreView.setOnClickListener(this);
        this.banner = (MarqueeView) headerView.findViewById(R.id.dayfocus_banner);
        this.banner.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position, View view) {
        if (adapter.itemClickListener != null) {
            // dayFocus is null until a DayFocus has been bound.
            adapter.itemClickListener.onItemClick(view, getAdapterPosition(), this.dayFocus.getNewss().get(position));
        }
    }

    @Override
    public void bindData(Object data) {
        // Other data leaves the previous DayFocus and marquee in place.
        if (data instanceof DayFocus) {
            this.dayFocus = (DayFocus) data;
            List<String> list = new ArrayList();
            for (News news : this.dayFocus.getNewss()) {
                list.add(news.getTitle());
            }
            this.banner.startNotices(list);
        }
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, getAdapterPosition(), this.dayFocus);
        }
    }
}
