/*
 * Checks a getBanner response for a banners entry and returns null without one. Otherwise it maps
 * the whole data object onto Banners; JSONArray.toJavaObject here is fastjson's static conversion,
 * not an array parse.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.Banners;

class BannerParser extends JsonResponseParser {

    final BannerQuery owner;

    BannerParser(BannerQuery bannerQuery){
        owner = bannerQuery;
    }

    public Banners parseBanners(JSONObject data){
        if(data.get("banners") == null) return null;
        return JSONArray.toJavaObject(data, Banners.class);
    }

    @Override
    public Object parseData(JSONObject data) {
        return parseBanners(data);
    }

}
