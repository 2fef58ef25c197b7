/*
 * Handles a failed load of the common apps by logging it at info level under the activity's tag;
 * nothing is shown to the user.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.functions.Consumer;

class CommonAppsErrorConsumer implements Consumer<Throwable> {
    final HomeAppEditActivity activity;

    CommonAppsErrorConsumer(HomeAppEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable e) {
        LogUtils.info(activity.tag, "获取常用应用失败", e);
    }
}
