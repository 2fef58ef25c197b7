/*
 * Ends the pull on the frame when the completion check fires, like RefreshDoneCallback.
 * HomeRefreshHandler uses this class when it has to load the root district first.
 */
package com.evvedor.zwfw.view;

import in.srain.cube.views.ptr.PtrFrameLayout;

class ReloadDoneCallback extends HomeLoadObserver {
	final PtrFrameLayout frame;
	final HomeRefreshHandler handler;

	ReloadDoneCallback(HomeRefreshHandler handler, PtrFrameLayout frame) {
		super(handler.fragment);
		this.handler = handler;
		this.frame = frame;
	}

	@Override
	public void onAllLoaded() {
		frame.refreshComplete();
	}

}
