/*
 * Maps the whole reply object to User, so any top-level key matching a User property is filled;
 * the constructor argument goes to the base parser.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.User;

class UserInfoParser extends JsonResponseParser<User> {

    UserInfoParser(int encryptMode) {
        super(encryptMode);
    }

    /**
     * uid, showname, headpicture and authlevel are read from the top level.
     */
    @Override
    public User parseData(JSONObject data) {
        return JSON.toJavaObject(data, User.class);
    }
}
