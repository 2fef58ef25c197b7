package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class DistrictRemoteFallback implements Function<Throwable, ObservableSource<District>> {

	@Override
	public ObservableSource<District> apply(Throwable error) {
		// After a remote failure, the cached district for the same code is tried, with the
		// original error given to onErrorResumeNext.
		return this.parent.owner.loadCachedDistrict(this.parent.code).onErrorResumeNext(Observable.error(error));
	}
	
	DistrictRemoteFallback(DistrictLoaderSwitch parent) {
        this.parent = parent;
    }

    final DistrictLoaderSwitch parent;
}
