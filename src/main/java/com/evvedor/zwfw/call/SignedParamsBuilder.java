/*
 * Adds servicecode, time and sign to the map ParamsBuilder produces. sign is a DigestUtils digest
 * over servicecode, servicepwd and the current time, so the server can check both the caller and
 * the moment of the request.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.utils.DigestUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class SignedParamsBuilder extends ParamsBuilder {

    private String timestamp() {
        // Local-time stamp of 14 digits down to seconds. A new formatter is made on each call
        // because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private String sign(String... elem) throws NoSuchAlgorithmException {
        StringBuilder builder = new StringBuilder();
        for (String string : elem) {
            // Parts are joined in argument order with no separator; a null config value is
            // appended as the text "null".
            builder.append(string);
        }
        return DigestUtils.digest(builder.toString());
    }

    @Override
    public Map<String, Object> build(ServiceConfig config, List<RequestParam> params) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String timestamp = timestamp();
        String servicecode = config.getString("servicecode");
        String sign = sign(servicecode, config.getString("servicepwd"), timestamp);

        Map<String, Object> map = super.build(config, params);
        // The signing fields are sent even when the request has no parameter list.
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        // Put after the base map is built, so these three overwrite any parameter with the same
        // name.
        map.put("servicecode", servicecode);
        map.put("time", timestamp);
        map.put("sign", sign);
        return map;
    }
}
