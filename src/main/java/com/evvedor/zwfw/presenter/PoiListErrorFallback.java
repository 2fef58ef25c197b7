package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.List;

class PoiListErrorFallback implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<List<Poi>>> {
    final PoiListFetcher parent;

    PoiListErrorFallback(PoiListFetcher parent) {
        this.parent = parent;
    }

    /**
     * Logs the failure and falls back to loadPoisFromCache for the same category id; the Throwable goes no
     * further.
     */
    @Override
    public io.reactivex.ObservableSource<List<Poi>> apply(Throwable throwable) {
        LogUtils.info("LocalPersenter", "加载兴趣点列表失败", throwable);
        return parent.presenter.loadPoisFromCache(this.parent.category.getId());
    }
}
