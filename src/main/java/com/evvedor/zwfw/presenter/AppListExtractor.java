/*
 * Unwraps an Apps response into its list of apps, so a mapped stream carries List<App> instead of
 * the wrapper; the list is returned as given.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.Apps;

import io.reactivex.functions.Function;

import java.util.List;

class AppListExtractor implements Function<Apps, List<App>> {

    @Override
    public List<App> apply(Apps apps) {
        return apps.getApps();
    }

    AppListExtractor(AppListFilter presenter) {
        this.presenter = presenter;
    }

    final AppListFilter presenter;

}
