/*
 * Emits the locally stored location for an area code and completes; when none is stored it fails
 * with the error it was built with or, if that is null, a no_data Error.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.Location;

import io.reactivex.ObservableEmitter;

class LocalLocationSource implements io.reactivex.ObservableOnSubscribe<Location> {
    final HomePresenter presenter;
    final String areaCode;
    final Throwable error;

    LocalLocationSource(HomePresenter presenter, String areaCode, Throwable error) {
        this.presenter = presenter;
        this.areaCode = areaCode;
        this.error = error;
    }

    @Override
    public void subscribe(ObservableEmitter<Location> s) {
        Location local = this.presenter.locationDao.getLocation(this.areaCode);
        if (local != null) {
            s.onNext(local);
            s.onComplete();
        } else {
            // A caller that already has a failure can surface it when the cache also misses;
            // passing null yields no_data instead.
            s.onError(this.error == null ? Error.create(ErrorEnum.no_data) : this.error);
        }
    }
}
