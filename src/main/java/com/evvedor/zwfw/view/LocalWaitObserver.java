/*
 * LocationObserver that dismisses the current waiting dialog on completion, and on error through
 * LocationObserver.onError.
 */
package com.evvedor.zwfw.view;

class LocalWaitObserver extends LocationObserver {
    final LocalFragment localFragment;

    LocalWaitObserver(LocalFragment local) {
        super(local);
        this.localFragment = local;
    }

    @Override
    public void onComplete() {
        WattingDialog.dismissCurrent();
    }
}
