/*
 * Hands each message received to the fragment scroll listener's addNewMessage.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.Message;

import io.reactivex.functions.Consumer;

class HomeMessageConsumer implements Consumer<Message> {
	final HomeFragment fragment;

	HomeMessageConsumer(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void accept(Message message) {
		fragment.scrollListener.addNewMessage(message);
	}

}
