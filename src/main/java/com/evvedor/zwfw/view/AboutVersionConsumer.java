/*
 * Receives a newer app version from an RxJava stream and shows it on the about screen. It stores
 * the version on the activity, reveals the new-version view and prints the version's name.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import com.evvedor.zwfw.VersionManager;

import io.reactivex.functions.Consumer;

class AboutVersionConsumer implements Consumer<VersionManager.Version> {
    final AboutActivity activity;

    AboutVersionConsumer(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(VersionManager.Version version) {
        activity.version = version;
        activity.newVersionView.setVisibility(View.VISIBLE);
        activity.versionTextView.setText(version.getName());
    }
}
