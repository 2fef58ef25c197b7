/*
 * Services observer that ends the pull-to-refresh indicator on completion, and also on error
 * through ServicesObserver.onError.
 */
package com.evvedor.zwfw.view;

import in.srain.cube.views.ptr.PtrFrameLayout;

class ServicesRefreshObserver extends ServicesObserver {
	final PtrFrameLayout layout;
	final ServicesRefreshHandler handler;

	ServicesRefreshObserver(ServicesRefreshHandler handler, PtrFrameLayout layout) {
		super(handler.fragment);
		this.handler = handler;
		this.layout = layout;
	}

	@Override
	public void onComplete() {
		layout.refreshComplete();
	}
}
