/*
 * Posts a "login" event on MessageBus each time a user is emitted into the stream it is attached
 * to; the event carries no user data.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.MessageBus;

import io.reactivex.functions.Consumer;

class LoginConsumer implements Consumer<User> {

	@Override
	public void accept(User user) {
		MessageBus.postEvent("login");
	}
	
    LoginConsumer(UserPresenter presenter) {
        this.presenter = presenter;
    }

    final UserPresenter presenter;
}
