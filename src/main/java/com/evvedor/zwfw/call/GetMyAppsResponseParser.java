/*
 * Reads the top-level appids array as Integers. A missing array yields null, which Request.deliver
 * reports as a no_data error rather than as an empty list.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class GetMyAppsResponseParser extends JsonResponseParser<List<Integer>> {

    final GetMyAppsRequest request;

    GetMyAppsResponseParser(GetMyAppsRequest request, int encryptMode) {
        super(encryptMode);
        this.request = request;
    }

    @Override
    public List<Integer> parseData(JSONObject data) {
        return parseAppIds(data);
    }

    public List<Integer> parseAppIds(JSONObject data) {
        JSONArray array = data.getJSONArray("appids");
        return array != null ? array.toJavaList(Integer.class) : null;
    }
}
