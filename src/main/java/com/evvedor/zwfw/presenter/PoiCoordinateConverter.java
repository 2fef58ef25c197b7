/*
 * Converts each POI that has both latitude and longitude from Baidu coordinates with the AMap
 * CoordinateConverter, writing the result back into the same objects and returning the same Pois.
 */
package com.evvedor.zwfw.presenter;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.Pois;

class PoiCoordinateConverter implements io.reactivex.functions.Function<Pois, Pois> {
    final PoiListFetcher parent;

    PoiCoordinateConverter(PoiListFetcher parent) {
        this.parent = parent;
    }

    @Override
    public Pois apply(Pois pois) {
        // One converter is reused for all points; coord sets the input point before each convert.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BAIDU);
        for (Poi p : pois.getPois()) {
            // A POI missing either value is left as it is rather than converted.
            if (p.getLatitude() != null && p.getLongitude() != null) { // 只对有经纬度的poi进行转换
                converter.coord(new LatLng(p.getLatitude(), p.getLongitude()));
                LatLng latLng = converter.convert();
                p.setLatitude(latLng.latitude);
                p.setLongitude(latLng.longitude);
            }
        }
        return pois;
    }
}
