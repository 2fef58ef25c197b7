/*
 * Error consumer for PoiListActivity data loads: logs the failure under the activity's tag and
 * shows a generic toast that leaves out the error's own message.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.functions.Consumer;

class PoiLoadErrorConsumer implements Consumer<Throwable> {
    final PoiListActivity activity;

    PoiLoadErrorConsumer(PoiListActivity poiListActivity) {
        this.activity = poiListActivity;
    }

    @Override
    public void accept(Throwable e) {
        LogUtils.info(this.activity.tag, "本地信息加载失败", e);
        AppManager.showToast("数据加载失败");
    }
}
