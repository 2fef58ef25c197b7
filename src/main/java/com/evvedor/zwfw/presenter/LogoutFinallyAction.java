/*
 * Runs when the logout request ends, whether it succeeds, fails or is disposed, and wipes the
 * in-memory user and token together with the stored session and user.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.utils.LogUtils;

class LogoutFinallyAction implements io.reactivex.functions.Action {
	final UserPresenter presenter;

	LogoutFinallyAction(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void run() {
		LogUtils.error("testlog", "logout finally");
		presenter.clearLocal();
	}
}
