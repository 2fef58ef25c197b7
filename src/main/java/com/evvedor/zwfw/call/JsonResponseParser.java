/*
 * Base class for JSON replies. The whole object goes to parseData when its result field is "0";
 * otherwise its result, errmsg and desc fields become an Error.
 */
package com.evvedor.zwfw.call;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.StringUtils;

/**
 * 接口相应json字符串解析类
 */
public abstract class JsonResponseParser<T> extends ResponseParser<T> {


    /**
     * Mode 0 means ResponseParser skips decryption.
     */
    public JsonResponseParser(){
        this(0);
    }

    public JsonResponseParser(int encrypt) {
        super(encrypt);
    }

    @NonNull
    @Override
    public Result<T> parseString(String value) {
        Result<T> result;
        JSONObject wrapper = JSONObject.parseObject(value);
        Object code = wrapper.get("result");
        // Only the string "0" counts as success; a numeric 0 is parsed by fastjson as an Integer,
        // fails equals and takes the error branch.
        if ("0".equals(code)) {
            result = new Result<T>(parseData(wrapper));
        } else {
            result = new Result<T>(
                    Error.create(StringUtils.valueOrDefault(code, ""),
                            wrapper.getString("errmsg"),
                            wrapper.getString("desc")));
        }
        return result;
    }

    public abstract T parseData(JSONObject data);
}
