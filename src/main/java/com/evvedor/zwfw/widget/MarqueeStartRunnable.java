/*
 * Posted work that calls setupFlipping on the MarqueeView with the stored in and out animation
 * resources when it runs.
 */
package com.evvedor.zwfw.widget;

class MarqueeStartRunnable implements Runnable {
    final MarqueeView view;
    final int inAnimId;
    final int outAnimId;

    MarqueeStartRunnable(MarqueeView view, int inAnimId, int outAnimId) {
        this.view = view;
        this.inAnimId = inAnimId;
        this.outAnimId = outAnimId;
    }

    @Override
    public void run() {
        view.setupFlipping(inAnimId, outAnimId);
    }
}
