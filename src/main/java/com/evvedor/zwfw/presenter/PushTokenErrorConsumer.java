/*
 * Error callback for sending the push registration id. It only logs, so pushtoken keeps its old
 * value and the next registerPush tries the upload again.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.utils.LogUtils;

class PushTokenErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
	final UserPresenter presenter;

	PushTokenErrorConsumer(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void accept(Throwable throwable) {
		LogUtils.error("UserPersenter", "设备推送token发送服务器失败", throwable);
	}
}
