package com.evvedor.zwfw.widget;

import android.view.View;

class SecondNoticeClickListener implements View.OnClickListener {
    final MarqueeView view;
    final int index;

    SecondNoticeClickListener(MarqueeView view, int index) {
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
