/*
 * Parser for the getLocation reply.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.Location;

class LocationParser extends JsonResponseParser<Location> {

    /**
     * Null when location is absent; version and livetime are read from the top level beside it.
     */
    @Override
    public Location parseData(JSONObject data) {
        JSONObject itemData = data.getJSONObject("location");
        if (itemData == null) return null;
        // E.g. {location:{…}, version:3, livetime:600} gives a Location mapped from the inner
        // object, then stamped with version 3 and livetime 600.
        Location result = JSON.toJavaObject(itemData, Location.class);
        result.setVersion(data.getInteger("version"));
        result.setLivetime(data.getLong("livetime"));
        return result;
    }
}
