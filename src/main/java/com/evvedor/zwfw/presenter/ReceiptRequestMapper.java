package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;

class ReceiptRequestMapper implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<String>> {
	final UserPresenter presenter;
	final String ticket;

	ReceiptRequestMapper(UserPresenter presenter, String ticket) {
		this.presenter = presenter;
		this.ticket = ticket;
	}
	@Override
	public io.reactivex.ObservableSource<String> apply(String s) {
		// Requests the certificate for this ticket using the token just produced by refreshToken.
		return ApiClient.getCertificate(s, ticket);
	}
}
