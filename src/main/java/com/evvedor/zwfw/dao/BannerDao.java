/*
 * Keeps banner lists as JSON arrays in the "banner_data" preference store, one entry per key the
 * caller chooses, and uses fastjson for both directions. Saving null removes the key.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evvedor.zwfw.model.Banner;
import com.evvedor.zwfw.utils.StringUtils;

import java.util.List;

/**
 * 公告访问类
 */
public class BannerDao extends PreferenceDao {
    @Keep
    BannerDao(Context context) {
        super(context, "banner_data");
    }

    public List<Banner> getBanners(String bannerKey) {
        List<Banner> rv;
        String value = getStringOrNull(bannerKey);
        // An empty stored value reads back as null, while a saved empty list is stored as "[]" and
        // reads back as an empty list.
        if (StringUtils.isNotEmpty(value))
            rv = JSONArray.parseArray(value, Banner.class);
        else
            rv = null;
        return rv;
    }

    public void saveBanners(String bannerKey, List<Banner> banners) {
        if (banners == null)
            remove(bannerKey);
        else
            putString(bannerKey, JSON.toJSONString(banners));
    }
}
