/*
 * Parser for the upload reply, used by FileUploadObservable.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;

class UploadResponseParser extends JsonResponseParser<Integer> {

    /**
     * 上传文件的id；缺少 fileid 时为 null
     */
    @Override
    public Integer parseData(JSONObject data) {
        return data.getInteger("fileid");
    }
}
