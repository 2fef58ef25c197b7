/*
 * Emits true whenever the JSON result is "0". The body is not read beyond that, and failures
 * arrive as Errors from JsonResponseParser.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;

class SetDeviceTokenResponseParser extends JsonResponseParser<Boolean> {

    final io.reactivex.ObservableOnSubscribe<Boolean> request;

    SetDeviceTokenResponseParser(io.reactivex.ObservableOnSubscribe<Boolean> request, int encryptMode) {
        super(encryptMode);
        this.request = request;
    }

    @Override
    public Boolean parseData(JSONObject data) {
        return parseSuccess(data);
    }

    public Boolean parseSuccess(JSONObject data) {
        return true;
    }
}
