/*
 * Keeps one Weather forecast per key as fastjson text in the "weather_data" preference store. An
 * empty stored value reads back as null.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.evvedor.zwfw.model.Weather;
import com.evvedor.zwfw.utils.StringUtils;

/**
 * 天气信息访问类
 */
public class WeatherDao extends PreferenceDao{
    @Keep
    WeatherDao(Context context) {
        super(context, "weather_data");
    }

    public Weather getWeather(String key) {
        Weather weather;
        String value = getStringOrNull(key);
        if (StringUtils.isNotEmpty(value))
            weather = JSON.parseObject(value, Weather.class);
        else
            weather = null;
        return weather;
    }

    public void saveWeather(String key, Weather forecast) {
        // Overwrites whatever weather is stored under key.
        putString(key, JSON.toJSONString(forecast));
    }
}
