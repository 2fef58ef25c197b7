/*
 * Reads the integer status field from the reply, null when absent; the constructor argument goes
 * to JsonResponseParser.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;

class HeadpictureParser extends JsonResponseParser<Integer> {

    HeadpictureParser(int encryptMode) {
        super(encryptMode);
    }

    @Override
    public Integer parseData(JSONObject data) {
        return data.getInteger("status");
    }
}
