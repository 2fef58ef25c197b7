/*
 * Picks the first app in a fetched list whose appkey equals the parent lookup's appKey and emits
 * only that app; an empty list or a list without a match fails with a no_data Error.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.App;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class AppKeyMatcher implements Function<List<App>, ObservableSource<App>> {

    @Override
    public ObservableSource<App> apply(List<App> apps) {
        for (App app : apps) {
            // The parent's appKey is the receiver of equals, so an app with a null key simply does
            // not match.
            if(this.parent.appKey.equals(app.getAppkey())) {
                return Observable.just(app);
            }
        }

        return Observable.error(Error.create(ErrorEnum.no_data));
    }

    AppKeyMatcher(AppLookupFunction parent) {
        this.parent = parent;
    }

    final AppLookupFunction parent;

}
