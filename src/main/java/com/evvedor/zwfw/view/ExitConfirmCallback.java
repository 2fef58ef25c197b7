/*
 * Ties a yes/no confirmation on the app edit screen to one list of app ids, captured when the
 * callback is built rather than read from the activity later.
 */
package com.evvedor.zwfw.view;

import java.util.List;

class ExitConfirmCallback implements ConfirmCallback {
    final HomeAppEditActivity activity;
    final List<Integer> appIds;

    ExitConfirmCallback(HomeAppEditActivity activity, List<Integer> appIds) {
        this.activity = activity;
        this.appIds = appIds;
    }

    /**
     * Confirming saves appIds with true. Declining closes the screen without saving.
     */
    @Override
    public void onConfirm(boolean confirm) {
        if (confirm)
            activity.saveAppIds(appIds, true);
        else
            activity.finish();
    }
}
