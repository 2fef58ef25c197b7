package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.CallConfig;
import com.evvedor.zwfw.model.User;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class TokenRefreshFunction implements Function<CallConfig, ObservableSource<User>> {

	@Override
	public ObservableSource<User> apply(CallConfig callConfig) {
		// access$7000 runs on the config and push registration happens before returning; the user
		// stream is keyed by the config's refresh token.
		UserPresenter.access$7000(this.presenter, callConfig);
		this.presenter.registerPush();
		return UserPresenter.access$6600(this.presenter, callConfig.getRefreshToken());
	}
	
	TokenRefreshFunction(UserPresenter presenter) {
        this.presenter = presenter;
    }

    final UserPresenter presenter;
}
