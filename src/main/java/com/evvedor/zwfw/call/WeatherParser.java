/*
 * Reads the weather object of a getWeather reply into Weather, then copies the top-level version
 * and livetime onto it. A reply without weather returns null before any field is set.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.Weather;

class WeatherParser extends JsonResponseParser {

    final WeatherQuery owner;

    WeatherParser(WeatherQuery weatherQuery){
        owner = weatherQuery;
    }

    public Weather parseWeather(JSONObject data){
        JSONObject itemData = data.getJSONObject("weather");
        if(itemData == null) return null;
        // Only the nested weather object is mapped; version and livetime sit beside it in data, so
        // they are set by hand afterwards.
        Weather result = JSON.toJavaObject(itemData, Weather.class);
        result.setVersion(data.getInteger("version"));
        result.setLivetime(data.getLong("livetime"));

        return result;
    }

    @Override
    public Object parseData(JSONObject data) {
        return parseWeather(data);
    }

}
