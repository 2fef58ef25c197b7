/*
 * Used by requestTicket when no token is held or a refresh was asked for. Its result is not
 * wrapped in ReceiptErrorHandler, so a failure here is final.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;

class ReceiptRequestMapper implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<String>> {
	final UserPresenter presenter;
	final String appId;

	ReceiptRequestMapper(UserPresenter presenter, String appId) {
		this.presenter = presenter;
		this.appId = appId;
	}
	@Override
	public io.reactivex.ObservableSource<String> apply(String s) {
		// Requests a ticket using the token just produced by refreshToken.
		return ApiClient.generateTicket(s, appId);
	}
}
