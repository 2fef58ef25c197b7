/*
 * Stores one DayFocus per key as fastjson text in the "dayfocus_data" preference store. Saving
 * null deletes the key, and an empty stored value reads back as null.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.evvedor.zwfw.model.DayFocus;
import com.evvedor.zwfw.utils.StringUtils;

/**
 * 每日关注访问类
 */
public class DayFocusDao extends PreferenceDao {
    @Keep
    DayFocusDao(Context context) {
        super(context, "dayfocus_data");
    }

    public DayFocus getDayFocus(String key) {
        DayFocus dayFocus;
        String value = getStringOrNull(key);
        if (StringUtils.isNotEmpty(value))
            dayFocus = JSON.parseObject(value, DayFocus.class);
        else
            dayFocus = null;
        return dayFocus;
    }

    public void saveDayFocus(String key, DayFocus dayFocus) {
        if (dayFocus == null)
            remove(key);
        else
            putString(key, JSON.toJSONString(dayFocus));
    }
}
