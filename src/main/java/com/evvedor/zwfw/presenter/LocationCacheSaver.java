/*
 * Side effect for a freshly fetched location: stores it under the district's area code and records
 * its version and live time as a LOCAL cache entry keyed by the same area code.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DataVersion;
import com.evvedor.zwfw.model.Location;

class LocationCacheSaver implements io.reactivex.functions.Consumer<Location> {
    final LocationFetcher parent;

    LocationCacheSaver(LocationFetcher parent) {
        this.parent = parent;
    }

    @Override
    public void accept(Location location) {
        this.parent.presenter.locationDao.saveLocation(this.parent.district.getAreacode(), location);
        this.parent.presenter.versionDao.insertVersion(DataVersion.CacheType.LOCAL, this.parent.district.getAreacode(), location.getVersion(), location.getLivetime());
    }
}
