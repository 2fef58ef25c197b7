/*
 * Reads a login reply into a new CallConfig: uid becomes the user id, appsession becomes the
 * token, and the token field becomes the refresh token. The owner is typed as any
 * ObservableOnSubscribe of CallConfig rather than one query class, and encryptMode is handed to
 * JsonResponseParser.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;

class IdentityParser extends JsonResponseParser {

    final io.reactivex.ObservableOnSubscribe<CallConfig> owner;

    IdentityParser(io.reactivex.ObservableOnSubscribe<CallConfig> owner,int encryptMode){
        super(encryptMode);
        this.owner = owner;
    }

    /**
     * Missing keys are not checked here. Each setter receives whatever getString returns for that
     * key.
     */
    public CallConfig parseLogin(JSONObject data){
        CallConfig config = new CallConfig();
        config.setUserId(data.getString("uid"));
        config.setToken(data.getString("appsession"));
        config.setRefreshToken(data.getString("token"));

        return config;
    }

    @Override
    public Object parseData(JSONObject data) {
        return parseLogin(data);
    }
}
