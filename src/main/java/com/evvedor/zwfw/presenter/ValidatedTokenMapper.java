package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.CallConfig;

import io.reactivex.functions.Function;

class ValidatedTokenMapper implements Function<CallConfig, String> {

	@Override
	public String apply(CallConfig callConfig) {
		// storeSession runs on the config as a side effect before its refresh token is passed on.
		this.presenter.storeSession(callConfig);
		return callConfig.getRefreshToken();
	}
	
	ValidatedTokenMapper(UserPresenter presenter) {
        this.presenter = presenter;
    }

    final UserPresenter presenter;
}
