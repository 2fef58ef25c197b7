package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.CallConfig;
import com.evvedor.zwfw.model.User;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class TokenRefreshFunction implements Function<CallConfig, ObservableSource<User>> {

	@Override
	public ObservableSource<User> apply(CallConfig callConfig) {
		// storeSession runs on the config and push registration happens before returning; the user
		// stream is keyed by the config's refresh token.
		this.presenter.storeSession(callConfig);
		this.presenter.registerPush();
		return this.presenter.fetchUserByToken(callConfig.getRefreshToken());
	}
	
	TokenRefreshFunction(UserPresenter presenter) {
        this.presenter = presenter;
    }

    final UserPresenter presenter;
}
