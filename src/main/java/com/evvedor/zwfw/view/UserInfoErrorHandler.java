/*
 * Logs a failed user-info fetch, with the error, under the activity's tag; nothing is shown to the
 * user.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.LogUtils;

/** 记录获取用户信息失败 */
class UserInfoErrorHandler implements io.reactivex.functions.Consumer<Throwable>{

    final HeadPicModifyActivity activity;

    UserInfoErrorHandler(HeadPicModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        LogUtils.info(activity.tag, "获取用户信息失败", throwable);
    }
}
