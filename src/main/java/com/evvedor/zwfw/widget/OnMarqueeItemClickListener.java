/*
 * Callback that MarqueeView's notice click listeners invoke with the clicked index.
 */
package com.evvedor.zwfw.widget;

import android.view.View;

/**
 * 跑马灯条目点击：position 为条目在 notices 中的位置
 */
public interface OnMarqueeItemClickListener {
    void onItemClick(int position, View view);
}
