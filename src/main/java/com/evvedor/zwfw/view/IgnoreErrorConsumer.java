/*
 * Error consumer tied to a MainActivity that accepts any Throwable and does nothing with it.
 */
package com.evvedor.zwfw.view;

import io.reactivex.functions.Consumer;

class IgnoreErrorConsumer implements Consumer<Throwable> {
    final MainActivity activity;

    IgnoreErrorConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void accept(Throwable t) {
    }
}
