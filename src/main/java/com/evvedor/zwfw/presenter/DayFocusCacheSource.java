/*
 * Emits the day-focus record cached for an area code and completes, or fails when the DAO returns
 * null.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.model.DayFocus;

import io.reactivex.ObservableEmitter;

class DayFocusCacheSource implements io.reactivex.ObservableOnSubscribe<DayFocus> {
    final HomePresenter presenter;
    final String key;
    final Throwable error;

    DayFocusCacheSource(HomePresenter presenter, String key, Throwable error) {
        this.presenter = presenter;
        this.key = key;
        this.error = error;
    }

    @Override public void subscribe(ObservableEmitter<DayFocus> emitter) {
        DayFocus dayFocus = presenter.dayFocusDao.getDayFocus(key);
        if (dayFocus != null) {
            emitter.onNext(dayFocus);
            emitter.onComplete();
        } else {
            // A forwarded network error takes priority over no_data, so a fallback after a failed
            // request reports the original failure.
            emitter.onError(error != null ? error : com.evvedor.zwfw.exception.Error.create(ErrorEnum.no_data));
        }
    }
}
