/*
 * For each version emitted, shows a PromptDialog on MainActivity with the version's description as
 * message and its name in the title; VersionUpdateCallback starts the download on confirm.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.VersionManager;

import io.reactivex.functions.Consumer;

class VersionUpdateConsumer implements Consumer<VersionManager.Version> {
    final MainActivity activity;

    VersionUpdateConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void accept(VersionManager.Version v) {
        PromptDialog dialog = PromptDialog.create(v.getDesc(), new VersionUpdateCallback(this));
        dialog.setTitle(String.format("新版本：%s", v.getName()));
        dialog.show(this.activity.getFragmentManager(), this.activity.tag);
    }
}
