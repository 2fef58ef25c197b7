/*
 * Builds a Version from versioncode, versionname, desc and fileid; each missing key gives a null
 * field.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.VersionManager;

class VersionParser extends JsonResponseParser<VersionManager.Version> {

    @Override
    public VersionManager.Version parseData(JSONObject data) {
        return new VersionManager.Version(data.getInteger("versioncode"), data.getString("versionname"),
                data.getString("desc"), data.getInteger("fileid"));
    }

}
