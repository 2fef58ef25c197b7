/*
 * Streams a successful response body into a new file in targetDir and yields that file's absolute
 * path, reporting byte progress along the way. It implements ResponseConverter directly, so the
 * ResponseParser decryption step never applies to downloads. Every failure deletes the partial
 * file. A socket error after the request was cancelled gives request_cancel. Any other I/O error
 * gives unknown.
 */
package com.evvedor.zwfw.call;

import android.support.annotation.NonNull;

import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件响应解析类
 */
public class FileResponseParser implements ResponseConverter<String> {
    private File targetDir;
    private ProgressListener progressListener;
    /**
     * Time of the last progress callback in milliseconds; starting at 0 makes the first chunk
     * report.
     */
    private long lastProgressTime = 0;

    /**
     * 文件响应解析类构造方法
     * @param targetDir 响应内容的保存目录
     * @param progressListener 进度监听
     */
    public FileResponseParser(File targetDir, ProgressListener progressListener){
        this.targetDir = targetDir;
        this.progressListener = progressListener;
    }


    @NonNull
    @Override
    public Result<String> convert(Request<String> request, Response response) {
        Result<String> result;
        try {
            String fileName = FileUtils.getFileName(request.getUrl(), response.header("Content-Disposition"));
            File saveFile = FileUtils.createUniqueFile(targetDir, fileName);
            // A false result, for example when the file already exists, becomes an IOException and
            // ends as ErrorEnum.unknown.
            if (!saveFile.createNewFile()) throw new IOException("创建保存的文件失败");
            ResponseBody body = response.body();
            long contentLength = body.contentLength();
            InputStream is = body.byteStream();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(saveFile);
                byte[] buffer = new byte[2048];
                int len = 0;
                long total = 0;
                while (true) {
                    try {
                        len = is.read(buffer);
                    } catch (SocketException e) {
                        // Cancelling the call makes the read fail with a socket error, so only a
                        // cancelled request is treated as cancellation; other socket errors still
                        // propagate.
                        if (!request.isCanceled()) {
                            throw e;
                        }
                        saveFile.delete();
                        result = new Result<String>(ErrorEnum.request_cancel);
                        return result;
                    }

                    // End of stream is the only successful exit from the loop.
                    if (len == -1) {
                        result = new Result<String>(saveFile.getAbsolutePath());
                        return result;
                    }
                    total += len;
                    fos.write(buffer, 0, len);
                    if (progressListener != null) {
                        // 最多每400毫秒回调一次进度，下载完成时必回调
                        long now = System.currentTimeMillis();
                        // Example: with contentLength 10000, a chunk arriving 150 ms after the
                        // last report is skipped unless total has reached 10000. If the length is
                        // unknown (-1), total never matches, so done is always false and only the
                        // timer gates reports. The timestamp lives in a field, so reusing one
                        // parser shares throttle state across downloads.
                        if (now - lastProgressTime < 400 && contentLength != total) {
                            continue;
                        }
                        lastProgressTime = now;
                        progressListener.onProgress(total, contentLength, total == contentLength);
                    }

                }
            } catch (IOException e) {
                saveFile.delete();
                // Rethrown to the outer catch, which turns it into ErrorEnum.unknown after the
                // file is already gone.
                throw e;
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        } catch (IOException e) {
            LogUtils.debug("ResponseFileParser", "", e);
            result = new Result<>(ErrorEnum.unknown);
        }
        return result;
    }

}
