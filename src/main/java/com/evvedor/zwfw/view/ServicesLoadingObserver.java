/*
 * Services observer that closes the current waiting dialog on completion, and also on error
 * through ServicesObserver.onError.
 */
package com.evvedor.zwfw.view;

class ServicesLoadingObserver extends ServicesObserver {
	final ServicesFragment fragment;
	ServicesLoadingObserver(ServicesFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
	
	@Override
	public void onComplete() {
		WattingDialog.dismissCurrent();
	}

}
