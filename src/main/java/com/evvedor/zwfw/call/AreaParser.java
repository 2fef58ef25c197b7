/*
 * Builds a District from the area object of a getAreas response, then copies the response's
 * top-level version and livetime onto it. Livetime is read with getLongValue, so a missing value
 * becomes 0.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.District;

class AreaParser extends JsonResponseParser {

    final AreaQuery owner;

    AreaParser(AreaQuery owner){
        this.owner = owner;
    }

    public District parseDistrict(JSONObject data){
        District result = JSONObject.toJavaObject(data.getJSONObject("area"), District.class);
        result.setVersion(data.getInteger("version"));
        result.setLivetime(data.getLongValue("livetime"));

        return result;
    }

    @Override
    public Object parseData(JSONObject data) {
        return parseDistrict(data);
    }

}
