/*
 * Unwraps a Pois response into its list of POIs once coordinates and caching have been handled
 * upstream.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.Pois;

import java.util.List;

class PoiExtractor implements io.reactivex.functions.Function<Pois, List<Poi>> {
    final PoiListFetcher parent;

    PoiExtractor(PoiListFetcher parent) {
        this.parent = parent;
    }

    @Override
    public List<Poi> apply(Pois pois) {
        return pois.getPois();
    }
}
