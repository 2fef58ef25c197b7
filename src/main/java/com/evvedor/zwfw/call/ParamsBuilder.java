/*
 * Turns a request's parameter list into the name-to-value map sent to the server. Type-1 values
 * are encrypted with an AES key made from the config's encrypthexkey.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.utils.AesCipher;
import com.evvedor.zwfw.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ParamsBuilder {

    Map<String, Object> build(ServiceConfig config, List<RequestParam> params) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Map<String, Object> map = null;
        // A null list yields a null map, not an empty one; SignedParamsBuilder replaces that null
        // with a new map.
        if (params != null) {
            // LinkedHashMap keeps parameters in the order they were added; a repeated name keeps
            // its first position but takes the later value.
            map = new LinkedHashMap<>();
            // The key is derived on every build, even when no parameter has type 1.
            Key key = AesCipher.toKey(config.getString("encrypthexkey"));
            for (RequestParam param : params) {
                // 类型为1的参数加密后传递
                if (param.getType() == 1) {
                    map.put(
                            param.getName(),
                            AesCipher.encrypt(key, StringUtils.valueOrDefault(param.getValue(),""))
                    );
                } else {
                    map.put(param.getName(), param.getValue());
                }
            }
        }
        return map;
    }
}
