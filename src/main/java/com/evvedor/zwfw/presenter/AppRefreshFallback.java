/*
 * Recovers a failed app refresh by logging the throwable and switching to the cached app for the
 * parent's appKey, read through the parent's presenter; the error itself is not passed on.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class AppRefreshFallback implements Function<Throwable, ObservableSource<App>> {

    @Override
    public ObservableSource<App> apply(Throwable error) {
        LogUtils.info("AppPersenter", "刷新应用数据异常", error);
        return this.parent.presenter.loadAppFromCache(this.parent.appKey);
    }

    AppRefreshFallback(AppLookupFunction parent) {
        this.parent = parent;
    }

    final AppLookupFunction parent;
}
