/*
 * Takes a loaded message fragment and passes its messages to the fragment scroll listener's
 * prependMessages.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.MessageFragment;

import io.reactivex.functions.Consumer;

class MessageFragmentConsumer implements Consumer<MessageFragment> {
	final HomeFragment fragment;

	MessageFragmentConsumer(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void accept(MessageFragment t) {
		fragment.scrollListener.prependMessages(t.getMessages());
	}

}
