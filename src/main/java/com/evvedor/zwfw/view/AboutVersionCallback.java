package com.evvedor.zwfw.view;

import com.evvedor.zwfw.VersionManager;

class AboutVersionCallback implements ConfirmCallback {
    final AboutActivity activity;

    AboutVersionCallback(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    /**
     * Only a confirm starts the update download from the About screen.
     */
    @Override
    public void onConfirm(boolean ok) {
        if (ok) {
            VersionManager.getInstance().downloadUpdate(this.activity);
        }
    }
}
