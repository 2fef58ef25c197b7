package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.District;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class DistrictByNameEmitter implements ObservableOnSubscribe<District> {

	@Override
	public void subscribe(ObservableEmitter<District> emitter) {
		// The code value is passed to getDistrictByCode; no match becomes a no_data Error rather
		// than an empty completion.
		District district = this.owner.districtDao.getDistrictByCode(this.code);
        if(district != null) {
            emitter.onNext(district);
            emitter.onComplete();
        } else {
            emitter.onError(Error.create(ErrorEnum.no_data));
        }
	}
	
	DistrictByNameEmitter(DistrictPresenter owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    final DistrictPresenter owner;
    final String code;

}
