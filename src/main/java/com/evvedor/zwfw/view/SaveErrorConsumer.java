/*
 * Handles a failed save of the app selection. It logs the error, closes the current waiting dialog
 * and toasts the text that Error.getErrorMsg gives for the error and a save-failed default.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.functions.Consumer;

class SaveErrorConsumer implements Consumer<Throwable> {
    final HomeAppEditActivity activity;

    SaveErrorConsumer(HomeAppEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable e) {
        LogUtils.info(activity.tag, "", e);
        WattingDialog.dismissCurrent();
        AppManager.showToast(Error.getErrorMsg(e, "保存失败"));
    }
}
