package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class AppsRefreshFallback implements Function<Throwable, ObservableSource<List<App>>> {

    @Override
    public ObservableSource<List<App>> apply(Throwable error) {
        LogUtils.info("testlog", "getServices error", error);
        // Logs the fetch failure and answers with the same fetchAppsByIds result the fresh-cache path
        // uses, so both paths agree.
        return this.parent.presenter.fetchAppsByIds(this.parent.appIds);
    }

    AppsRefreshFallback(AppsRefreshFunction parent) {
        this.parent = parent;
    }

    final AppsRefreshFunction parent;
}
