/*
 * Builds multipart form POST calls on one shared OkHttpClient. The body is wrapped in
 * ProgressRequestBody so the given listener can follow the upload. The caller must still execute
 * or enqueue the returned Call.
 */
package com.evvedor.zwfw.utils;

import com.evvedor.zwfw.call.ProgressListener;
import com.evvedor.zwfw.call.ProgressRequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP工具类
 */
public class HttpUtils {

    /**
     * Single client shared by every call this class creates.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 生成multipart表单的POST请求（未执行）：File值作为文件，其它值作为表单字段
     *
     * @param listener 上传进度监听
     */
    public static Call postMultipart(String url, Map<String, Object> data, ProgressListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                // The MIME type is guessed from the file name's extension. If the extension is not
                // recognised the guess is null, and the part is sent as application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            } else {
                // Non-file values are sent as their String.valueOf text, so a null value becomes
                // the text null.
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(url)
                .post(new ProgressRequestBody(builder.build(), listener)).build();
        return client.newCall(request);
    }
}
