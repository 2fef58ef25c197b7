/*
 * Before caching a freshly loaded POI list, fills in each POI's full pinyin and initials from its
 * name, then saves the list under its category and records its version and live time as a POI
 * cache entry keyed by category id.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DataVersion;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.Pois;
import com.evvedor.zwfw.utils.PinyinResult;
import com.evvedor.zwfw.utils.PinyinUtils;

class PoiCacheSaver implements io.reactivex.functions.Consumer<Pois> {
    final PoiListFetcher parent;

    PoiCacheSaver(PoiListFetcher parent) {
        this.parent = parent;
    }

    @Override
    public void accept(Pois pois) {
        // Pinyin is set on the POI objects themselves, so later steps that read the same list also
        // see it.
        for (Poi poi : pois.getPois()) {
            PinyinResult r = PinyinUtils.toPinyin(poi.getName());
            poi.setNamepy(r.getPinyin());
            poi.setNamespy(r.getInitials());
        }
        this.parent.presenter.poiDao.savePois(this.parent.category, pois.getPois());
        this.parent.presenter.versionDao.insertVersion(DataVersion.CacheType.POI, this.parent.category.getId(), pois.getVersion(), pois.getLivetime());
    }
}
