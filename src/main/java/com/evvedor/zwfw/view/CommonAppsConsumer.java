/*
 * Handles a loaded list of common app ids. It records them as the activity's original ids at once;
 * then, if the service adapter already holds apps, it refreshes those apps and redraws only while
 * editing.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.App;

import java.util.List;

import io.reactivex.functions.Consumer;

class CommonAppsConsumer implements Consumer<List<Integer>> {
    final HomeAppEditActivity activity;

    CommonAppsConsumer(HomeAppEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<Integer> ids) {
        activity.originalIds = ids;

        List<App> apps = activity.serviceAdapter.getItems();
        if (apps == null)
            return;

        activity.refreshApps(apps);

        if (activity.editing)
            activity.serviceAdapter.notifyDataSetChanged();
    }
}
