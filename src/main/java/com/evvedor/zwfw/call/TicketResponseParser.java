/*
 * Extracts the st string from the top-level reply. A missing field gives null, which
 * Request.deliver turns into a no_data error.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;

class TicketResponseParser extends JsonResponseParser<String> {

    final CertificateRequest request;

    TicketResponseParser(CertificateRequest request, int encryptMode) {
        super(encryptMode);
        this.request = request;
    }

    @Override
    public String parseData(JSONObject data) {
        return parseTicket(data);
    }

    public String parseTicket(JSONObject data) {
        return data.getString("st");
    }
}
