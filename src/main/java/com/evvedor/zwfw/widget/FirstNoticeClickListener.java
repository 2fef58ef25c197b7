/*
 * Forwards a click on one notice to the MarqueeView's item listener with that notice's fixed
 * index. Nothing happens while no listener is set.
 */
package com.evvedor.zwfw.widget;

import android.view.View;

class FirstNoticeClickListener implements View.OnClickListener {
    final MarqueeView view;
    final int index;

    FirstNoticeClickListener(MarqueeView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (view.onItemClickListener != null) {
            view.onItemClickListener.onItemClick(index, v);
        }
    }
}
