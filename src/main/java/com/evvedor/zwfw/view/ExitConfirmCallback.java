package com.evvedor.zwfw.view;

import java.util.List;

class ExitConfirmCallback implements ConfirmCallback {
    final HomeAppEditActivity activity;
    final List appList;

    ExitConfirmCallback(HomeAppEditActivity activity, List list) {
        this.activity = activity;
        this.appList = list;
    }

    /**
     * Confirming saves appList with true. Declining closes the screen without saving.
     */
    @Override
    public void onConfirm(boolean confirm) {
        if (confirm)
            activity.saveAppIds(appList, true);
        else
            activity.finish();
    }
}
