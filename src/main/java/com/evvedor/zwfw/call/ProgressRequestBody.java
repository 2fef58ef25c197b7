/*
 * Wraps a request body so every chunk OkHttp writes passes through CountingSink, which adds up the
 * bytes and reports the running count against contentLength to the listener. Content type and
 * length come from the wrapped body unchanged.
 */
package com.evvedor.zwfw.call;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 上传进度：包装请求体，每写出一段数据回调一次进度
 */
public class ProgressRequestBody extends RequestBody {

    final RequestBody body;
    final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new sink per writeTo, so the count restarts at 0 if the body is written again.
        BufferedSink counting = Okio.buffer(new CountingSink(sink, contentLength(), listener));
        body.writeTo(counting);
        // Flushing pushes the last buffered bytes through CountingSink, so the final progress
        // callback is made.
        counting.flush();
    }

    static class CountingSink extends ForwardingSink {

        final long total;
        final ProgressListener listener;
        /**
         * Running byte count for this one write of the body.
         */
        long written;

        CountingSink(BufferedSink sink, long total, ProgressListener listener) {
            super(sink);
            this.total = total;
            this.listener = listener;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            written += byteCount;
            // done is true only when the count equals total; e.g. three 1000-byte chunks against
            // 3000 end with (3000, 3000, true), and an unknown length of -1 never reaches it.
            listener.onProgress(written, total, written == total);
        }
    }
}
