/*
 * Maps the whole data object of a loadMsg reply onto MessageFragment with no null check, and
 * passes the mode given by MessageQuery, 1, on to JsonResponseParser.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.MessageFragment;

class MessageParser extends JsonResponseParser {

    final MessageQuery owner;

    MessageParser(MessageQuery messageQuery,int encryptMode){
        super(encryptMode);
        owner = messageQuery;
    }

    public MessageFragment parseMessages(JSONObject data){
        return JSONObject.toJavaObject(data, MessageFragment.class);
    }


    @Override
    public Object parseData(JSONObject data) {
        return parseMessages(data);
    }

}
