/*
 * LocationObserver for pull-to-refresh loads that ends the refresh on the given frame when the
 * load completes; since onError calls onComplete, a failure ends it too.
 */
package com.evvedor.zwfw.view;

import in.srain.cube.views.ptr.PtrFrameLayout;

class LocalRefreshObserver extends LocationObserver {
    final LocalPtrHandler handler;
    final PtrFrameLayout layout;

    LocalRefreshObserver(LocalPtrHandler handler, PtrFrameLayout frameLayout) {
        super(handler.fragment);
        this.handler = handler;
        this.layout = frameLayout;
    }

    @Override
    public void onComplete() {
        this.layout.refreshComplete();
    }
}
