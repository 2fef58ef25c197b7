/*
 * Base converter for text replies. It reads the whole body as a string, decrypts it with the
 * config's encrypthexkey when encryptMode is 1, and hands the text to parseString.
 */
package com.evvedor.zwfw.call;

import android.support.annotation.NonNull;

import com.evvedor.zwfw.utils.AesCipher;
import com.evvedor.zwfw.utils.LogUtils;

import java.security.Key;

import okhttp3.Response;

public abstract class ResponseParser<T> implements ResponseConverter<T> {

    private int encryptMode;

    public ResponseParser(int encrypt) {
        this.encryptMode = encrypt;
    }

    @NonNull
    @Override
    public Result<T> convert(Request<T> request, Response response) {
        Result<T> result;
        try {
            String raw = response.body().string();
            // The key is built for every response, even in mode 0 where it goes unused.
            Key key = AesCipher.toKey(request.getConfig().getString("encrypthexkey"));

            // 模式为1时响应内容需先解密
            if (encryptMode == 1) {
                raw = AesCipher.decrypt(key, raw);
            }

            result = parseString(raw);
        } catch (Exception e) {
            LogUtils.debug("ResponseStringParser", "response parse error", e);
            result = new Result<T>(ErrorEnum.illegal_response);
        }
        return result;
    }

    @NonNull
    public abstract Result<T> parseString(String value);
}
