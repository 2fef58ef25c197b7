/*
 * Parser for the getPois reply.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.Pois;

class PoisParser extends JsonResponseParser<Pois> {

    /**
     * Null when pois is absent; otherwise the whole object (pois, version, livetime) maps to Pois.
     */
    @Override
    public Pois parseData(JSONObject data) {
        // A present but empty pois such as [] still maps; only a missing or JSON-null pois gives
        // null.
        return data.get("pois") == null ? null : JSON.toJavaObject(data, Pois.class);
    }
}
