/*
 * Handles the boolean result of saving the app selection, and always closes the waiting dialog
 * first.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.utils.MessageBus;

import java.util.List;

import io.reactivex.functions.Consumer;

class SaveResultConsumer implements Consumer<Boolean> {
    final HomeAppEditActivity activity;
    final List appList;
    final boolean finishOnSuccess;

    SaveResultConsumer(HomeAppEditActivity activity, List list, boolean finishOnSuccess) {
        this.activity = activity;
        this.appList = list;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public void accept(Boolean result) {
        WattingDialog.dismissCurrent();
        // On true the saved list becomes the original ids and is posted as setting.myapp. The
        // screen then finishes, or it refreshes its preview from activity.apps and leaves edit
        // mode, as finishOnSuccess chooses.
        if (result) {
            activity.originalIds = appList;
            MessageBus.postEvent("setting.myapp", appList);
            AppManager.showToast("保存成功");

            if (finishOnSuccess)
                activity.finish();
            else {
                activity.updatePreview(activity.apps);
                activity.exitEditMode();
            }
        } else {
            // A false result leaves edit mode and the original ids as they were.
            AppManager.showToast("保存失败");
        }
    }
}
