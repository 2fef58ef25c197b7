package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.Poi;

import java.util.Comparator;
import java.util.Map;

class PoiIdOrderComparator implements Comparator {
    final PoiListActivity activity;
    final Map map;

    PoiIdOrderComparator(PoiListActivity poiListActivity, Map map) {
        this.activity = poiListActivity;
        this.map = map;
    }

    /**
     * Orders POIs by the rank the map holds for their id, lowest first. Ids missing from the map
     * sort last.
     */
    public int compareByIdOrder(Poi p1, Poi p2) {
        Integer d1 = (Integer) this.map.get(p1.getId());
        Integer d2 = (Integer) this.map.get(p2.getId());
        if (d2 == null) {
            return d1 == null ? 0 : -1;
        } else {
            return d1 == null ? 1 : d1.compareTo(d2);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByIdOrder((Poi) o1, (Poi) o2);
    }
}
