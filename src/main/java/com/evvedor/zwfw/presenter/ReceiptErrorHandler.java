/*
 * Recovery for a direct ticket request. A token-invalid Error leads to one more requestTicket for
 * the same app id with refresh set, which gets a new token first. Other errors pass through
 * unchanged.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

class ReceiptErrorHandler implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<String>> {
	final UserPresenter presenter;
	final String appId;

	ReceiptErrorHandler(UserPresenter presenter, String appId) {
		this.presenter = presenter;
		this.appId = appId;
	}
	@Override
	public io.reactivex.ObservableSource<String> apply(Throwable throwable) {
		LogUtils.debug("UserPersenter", "请求票据失败：{}", throwable.getMessage());
		if (throwable instanceof Error && ((Error) throwable).isTokenInvalid())
			return presenter.requestTicket(appId, true);
		return Observable.error(throwable);
	}
}
