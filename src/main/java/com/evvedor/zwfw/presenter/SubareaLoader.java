/*
 * Ensures a district carries its subareas: when none are set they are loaded and merged in by
 * SubareasMerger, otherwise the district is emitted unchanged.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class SubareaLoader implements Function<District, ObservableSource<District>> {

	@Override
	public ObservableSource<District> apply(District district) {
		// With a single-item just, combineLatest emits once for each subarea list loaded.
		return district.getSubareas() == null?Observable.combineLatest(Observable.just(district), this.owner.loadSubareas(district), new SubareasMerger(this)):Observable.just(district);
	}
	
	SubareaLoader(DistrictPresenter owner) {
        this.owner = owner;
    }

    final DistrictPresenter owner;
}
