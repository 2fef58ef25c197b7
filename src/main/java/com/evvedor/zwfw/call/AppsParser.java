/*
 * Turns the data of a getApps response into Apps, or null when there is no apps entry. parseData
 * is the JsonResponseParser override and simply delegates to parseApps.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.Apps;

class AppsParser extends JsonResponseParser {

    final AppsQuery owner;

    AppsParser(AppsQuery owner){
        this.owner = owner;
    }

    public Apps parseApps(JSONObject data){
        Apps result;
        if(data.get("apps") == null){
            result = null;
        }else{
            // This maps the whole data object, not only the apps value, so Apps fields are read
            // from the top level.
            result = JSONObject.toJavaObject(data, Apps.class);
        }
        return result;
    }

    @Override
    public Object parseData(JSONObject data) {
        return parseApps(data);
    }

}
