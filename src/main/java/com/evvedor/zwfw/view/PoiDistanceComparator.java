/*
 * Orders POIs nearest first by their dist value; a POI without one sorts after every POI that has
 * one, and two without compare equal.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.Poi;

import java.util.Comparator;

class PoiDistanceComparator implements Comparator {
    final PoiListActivity activity;

    PoiDistanceComparator(PoiListActivity poiListActivity) {
        this.activity = poiListActivity;
    }

    public int compareByDistance(Poi p1, Poi p2) {
        Integer d1 = p1.getDist();
        Integer d2 = p2.getDist();
        if (d2 == null) {
            return d1 == null ? 0 : -1;
        } else {
            // Distances 120 and 450 give a negative result, so 120 comes first.
            return d1 == null ? 1 : d1.compareTo(d2);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDistance((Poi) o1, (Poi) o2);
    }
}
