package com.evvedor.zwfw.view;

import com.evvedor.zwfw.VersionManager;

class VersionUpdateCallback implements ConfirmCallback {
    final VersionUpdateConsumer parent;

    VersionUpdateCallback(VersionUpdateConsumer consumer) {
        this.parent = consumer;
    }

    /**
     * Only a confirm starts the update download; cancelling does nothing.
     */
    @Override
    public void onConfirm(boolean ok) {
        if (ok) {
            VersionManager.getInstance().downloadUpdate(this.parent.activity);
        }
    }
}
