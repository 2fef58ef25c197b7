/*
 * On any Boolean result, true or false, calls the fragment scroll listener's refresh.
 */
package com.evvedor.zwfw.view;

import io.reactivex.functions.Consumer;

class RefreshDoneConsumer implements Consumer<Boolean> {
	final HomeFragment fragment;

	RefreshDoneConsumer(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void accept(Boolean t) {
		fragment.scrollListener.refresh();
	}

}
