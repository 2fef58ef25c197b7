/*
 * Keeps one Location per key as fastjson text in the "localinfo_data" preference store. Saving
 * null removes the key, and an empty stored value reads back as null.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.utils.StringUtils;

public class LocationDao extends PreferenceDao {
    @Keep
    LocationDao(Context context) {
        super(context, "localinfo_data");
    }

    public Location getLocation(String locationKey) {
        Location location;
        String localinfoString = getStringOrNull(locationKey);
        if (StringUtils.isNotEmpty(localinfoString)) {
            location = JSON.parseObject(localinfoString, Location.class);
        } else
            location = null;
        return location;
    }

    public void saveLocation(String locationKey, Location location) {
        if (location == null)
            remove(locationKey);
        else
            putString(locationKey, JSON.toJSONString(location));
    }
}
