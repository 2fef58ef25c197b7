/*
 * Reads one app by key from the local app store at subscribe time, emitting it and completing, or
 * failing with a no_data Error when nothing is stored under that key.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.App;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class AppLocalSource implements ObservableOnSubscribe<App> {

    @Override
    public void subscribe(ObservableEmitter<App> emitter) {
        App app = this.presenter.appDao.getAppByKey(appKey);
        // A null lookup becomes an error, not an empty completion, so subscribers see a miss as a
        // failure.
        if(app != null) {
            emitter.onNext(app);
            emitter.onComplete();
        } else {
            emitter.onError(Error.create(ErrorEnum.no_data));
        }

    }

    AppLocalSource(AppListFilter presenter, String appKey) {
        this.presenter = presenter;
        this.appKey = appKey;
    }

    final AppListFilter presenter;
    final String appKey;

}
