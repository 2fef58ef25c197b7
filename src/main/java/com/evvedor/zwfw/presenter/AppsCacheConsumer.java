/*
 * Stores a fetched Apps response: each app first gets pinyin fields derived from its name, then
 * the version and lifetime are recorded under cacheKey and the app list is saved in its order.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.Apps;
import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.utils.PinyinResult;
import com.evvedor.zwfw.utils.PinyinUtils;

import io.reactivex.functions.Consumer;

import java.util.Iterator;

class AppsCacheConsumer implements Consumer<Apps> {

    @Override
    public void accept(Apps apps) {
        // Pinyin is filled in before saving so the saved rows already hold namepy and namespy; the
        // App objects change in place, so later stages in the stream see the same values.
        Iterator<App> iter = apps.getApps().iterator();
        while(iter.hasNext()) {
            App app = iter.next();
            PinyinResult result = PinyinUtils.toPinyin(app.getName());
            app.setNamepy(result.getPinyin());
            app.setNamespy(result.getInitials());
        }

        presenter.versionDao.insertVersion(CacheType.APP, cacheKey, apps.getVersion(), apps.getLivetime());
        presenter.appDao.saveAppOrder(apps.getApps());
    }

    AppsCacheConsumer(AppListFilter presenter, String cacheKey) {
        this.presenter = presenter;
        this.cacheKey = cacheKey;
    }

    final AppListFilter presenter;
    final String cacheKey;
}
