/*
 * Pages a list of apps into sections keyed by each app's group string, for the home app edit
 * screen.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.App;

import java.util.List;

class AppGroupAdapter extends PagedSectionList<App> {
    final HomeAppEditActivity activity;

    AppGroupAdapter(HomeAppEditActivity activity, List list, int pageSize) {
        super(list, pageSize);
        this.activity = activity;
    }

    @Override
    public String getSection(App app) {
        return app.getGroup();
    }
}
