/*
 * Pulls the domains string out of a getSafeDomain reply, forwarding mode 1 from SafeDomainQuery to
 * the base parser. A missing domains value yields an empty string instead of null.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;

class SafeDomainParser extends JsonResponseParser {

    final SafeDomainQuery owner;

    SafeDomainParser(SafeDomainQuery safeDomainQuery,int encryptMode){
        super(encryptMode);
        this.owner = safeDomainQuery;
    }

    public String parseSafeDomain(JSONObject data){
        String result = data.getString("domains");

        return result==null?"":result;
    }

    @Override
    public Object parseData(JSONObject data) {
        return parseSafeDomain(data);
    }

}
