/*
 * Ends the pull-to-refresh on the given frame when the completion check fires. HomeRefreshHandler
 * uses this class when a district is already known.
 */
package com.evvedor.zwfw.view;

import in.srain.cube.views.ptr.PtrFrameLayout;

class RefreshDoneCallback extends HomeLoadObserver {
	final PtrFrameLayout frame;
	final HomeRefreshHandler handler;

	RefreshDoneCallback(HomeRefreshHandler handler, PtrFrameLayout frame) {
		super(handler.fragment);
		this.handler = handler;
		this.frame = frame;
	}

	@Override
	public void onAllLoaded() {
		frame.refreshComplete();
	}

}
