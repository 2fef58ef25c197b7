package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * Error consumer for weather updates: logs the failure under LocalFragment's tag and does not
 * touch the weather views.
 */
class WeatherErrorConsumer implements Consumer<Throwable> {
    final LocalFragment fragment;

    WeatherErrorConsumer(LocalFragment local) {
        this.fragment = local;
    }

    @Override
    public void accept(Throwable e) {
        LogUtils.info(this.fragment.tag, "更新天气失败", e);
    }
}
