/*
 * Keeps MarqueeView paging. A start while a flip is marked running cancels the new animation. Each
 * end advances currentIndex and attaches the next page if it has no parent yet.
 */
package com.evvedor.zwfw.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * 每次翻页动画结束后备好下一页（每页两条，下标前进 2 并回绕）
 */
class MarqueeAnimationListener implements Animation.AnimationListener {
    final MarqueeView view;

    MarqueeAnimationListener(MarqueeView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (view.started) {
            animation.cancel();
        }
        view.started = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        int size = view.notices.size();
        // Example: with 5 notices and currentIndex 2, the new index is 4. Then 4 + 1 is not below
        // 5, so the second slot wraps to notice 0.
        view.currentIndex = (view.currentIndex + 2) % size;
        int nextIndex = view.currentIndex + 1 < size ? view.currentIndex + 1 : 0;
        View page = view.createPage(view.currentIndex, nextIndex);
        if (page.getParent() == null) {
            view.addView(page);
        }
        // Cleared only after the page is ready, so the next onAnimationStart may proceed.
        view.started = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
