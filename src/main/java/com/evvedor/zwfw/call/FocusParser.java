/*
 * Reads the focus object of a getFocus response into DayFocus and stamps it with the response's
 * top-level version and livetime. Livetime is read with getLong rather than getLongValue as in
 * AreaParser.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.DayFocus;

class FocusParser extends JsonResponseParser {

    final FocusQuery owner;

    FocusParser(FocusQuery focusQuery){
        owner = focusQuery;
    }

    public DayFocus parseDayFocus(JSONObject data){
        JSONObject itemData = data.getJSONObject("focus");
        // Returning here covers replies without a focus object before any field is set on a
        // result.
        if(itemData == null) return null;
        DayFocus result = JSON.toJavaObject(itemData, DayFocus.class);
        result.setVersion(data.getInteger("version"));
        result.setLivetime(data.getLong("livetime"));

        return result;
    }

    @Override
    public Object parseData(JSONObject data) {
        return parseDayFocus(data);
    }


}
