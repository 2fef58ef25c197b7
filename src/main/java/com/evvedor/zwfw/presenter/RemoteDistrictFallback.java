/*
 * Recovers a local district miss by fetching the same code from the remote API through the owner
 * presenter; the local error is dropped, so only remote failures reach subscribers.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class RemoteDistrictFallback implements Function<Throwable, ObservableSource<? extends District>> {

	@Override
	public ObservableSource<? extends District> apply(Throwable error) {
		return this.owner.loadRemoteDistrict(this.code);
	}
	
	RemoteDistrictFallback(DistrictPresenter owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    final DistrictPresenter owner;
    final String code;
}
