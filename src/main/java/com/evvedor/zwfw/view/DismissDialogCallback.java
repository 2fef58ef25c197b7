/*
 * Closes the current waiting dialog when the HomeLoadObserver completion check fires.
 */
package com.evvedor.zwfw.view;

class DismissDialogCallback extends HomeLoadObserver {
	final HomeFragment fragment;

	DismissDialogCallback(HomeFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	@Override
	public void onAllLoaded() {
		WattingDialog.dismissCurrent();
	}

}
