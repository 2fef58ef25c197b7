/*
 * Runs after the server accepts the push registration id and stores that id under pushtoken, so
 * registerPush skips resending the same id.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.utils.LogUtils;

class PushTokenSuccessConsumer implements io.reactivex.functions.Consumer<Boolean> {
	final UserPresenter presenter;
	final String token;

	PushTokenSuccessConsumer(UserPresenter presenter, String token) {
		this.presenter = presenter;
		this.token = token;
	}
	@Override
	public void accept(Boolean o) {
		presenter.userDao.putString("pushtoken", token);
		LogUtils.info("UserPersenter", "设备推送token发送服务器成功");
	}
}
