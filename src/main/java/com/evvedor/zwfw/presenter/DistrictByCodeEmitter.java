/*
 * Looks up a district by area code in the local store at subscribe time, emitting it and
 * completing, or failing with a no_data Error on a miss.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.District;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class DistrictByCodeEmitter implements ObservableOnSubscribe<District> {

	@Override
	public void subscribe(ObservableEmitter<District> emitter) {
		District district = this.owner.districtDao.getDistrictByAreaCode(this.code);
        // Failing on a miss, rather than completing empty, is what lets DistrictRemoteFallback
        // swap this no_data error for the original remote error.
        if(district != null) {
            emitter.onNext(district);
            emitter.onComplete();
        } else {
            emitter.onError(Error.create(ErrorEnum.no_data));
        }
	}
	
	DistrictByCodeEmitter(DistrictPresenter owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    final DistrictPresenter owner;
    final String code;
}
