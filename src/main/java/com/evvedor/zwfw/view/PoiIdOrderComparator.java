package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.Poi;

import java.util.Comparator;
import java.util.Map;

class PoiIdOrderComparator implements Comparator {
    final PoiListActivity activity;
    final Map<Integer, Integer> dists;

    PoiIdOrderComparator(PoiListActivity poiListActivity, Map<Integer, Integer> dists) {
        this.activity = poiListActivity;
        this.dists = dists;
    }

    /**
     * Orders POIs by the distance the map holds for their id, nearest first. Ids missing from the
     * map sort last.
     */
    public int compareByDistance(Poi p1, Poi p2) {
        Integer d1 = this.dists.get(p1.getId());
        Integer d2 = this.dists.get(p2.getId());
        if (d2 == null) {
            return d1 == null ? 0 : -1;
        } else {
            return d1 == null ? 1 : d1.compareTo(d2);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDistance((Poi) o1, (Poi) o2);
    }
}
