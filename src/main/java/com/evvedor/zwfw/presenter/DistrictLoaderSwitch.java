/*
 * Routes one district lookup by staleness: stale data is fetched remotely, falling back on any
 * error to the cached district for the same code; fresh data is read from the cache only.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class DistrictLoaderSwitch implements Function<Boolean, ObservableSource<District>> {

	@Override
	public ObservableSource<District> apply(Boolean dataExpired) {
		if(dataExpired.booleanValue())
        {
            return owner.loadRemoteDistrict(code).onErrorResumeNext(new DistrictRemoteFallback(this));
        }
        else
        {
            return owner.loadCachedDistrict(code);
        }
	}
	
	DistrictLoaderSwitch(DistrictPresenter owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    final DistrictPresenter owner;
    final String code;
}
