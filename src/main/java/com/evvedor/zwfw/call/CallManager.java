/*
 * Singleton request queue over one OkHttpClient. Callers enqueue Request objects; a dispatch
 * thread takes them in order, and executeRequest turns each into an OkHttp call by its type and
 * runs it asynchronously. Every outcome goes through releaseAndDeliver, which returns a
 * concurrency permit and sends the request to the response thread's handler as message 0. Both
 * threads are daemons, so they never keep the process alive.
 */
package com.evvedor.zwfw.call;

import android.os.Handler;

import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * 请求队列：RequestDispatchThread 取出请求并发送（最多 MAX_RUNNING 个同时进行），
 * 响应在 ResponseHandlerThread 上交付给请求的 emitter。
 */
public class CallManager {

    private static final String tag = "CallManager";
    private static final int MAX_RUNNING = 4;
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * volatile so the double-checked getInstance never hands another thread a half-built manager.
     */
    private static volatile CallManager instance;

    private final BlockingQueue<Request> queue = new LinkedBlockingQueue<>();
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Starts with MAX_RUNNING permits; each finished request must pass through releaseAndDeliver
     * exactly once, or the count drifts.
     */
    final Semaphore concurrencyPermits = new Semaphore(MAX_RUNNING);
    /**
     * Starts at zero, so the constructor's acquire blocks until the response thread signals that
     * handler is set.
     */
    final Semaphore handlerReady = new Semaphore(0);
    /**
     * Written by the response thread; the handlerReady wait orders that write before any request
     * is dispatched.
     */
    Handler handler;

    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, inside getInstance's lock, so the first caller waits until the response thread is
     * up.
     */
    private CallManager() {
        Thread handlerThread = new ResponseHandlerThread(this);
        handlerThread.setDaemon(true);
        handlerThread.start();
        // 响应线程的 handler 就绪后才开始发送请求
        handlerReady.acquireUninterruptibly();
        Thread dispatchThread = new RequestDispatchThread(this);
        dispatchThread.setDaemon(true);
        dispatchThread.start();
    }

    public void enqueue(Request request) {
        queue.add(request);
    }

    /**
     * Blocks until a request arrives; an interrupt is only logged and the wait resumes, so this
     * never returns null.
     */
    Request takeRequest() {
        while (true) {
            try {
                return queue.take();
            } catch (InterruptedException e) {
                LogUtils.debug(tag, "take request interrupted", e);
            }
        }
    }

    /**
     * 类型1为 GET（参数拼在 url 上），2为表单 POST，3为 multipart POST（File 参数作为文件上传）
     */
    void executeRequest(Request request) {
        okhttp3.Request httpRequest;
        try {
            String url = request.getUrl();
            Map<String, Object> params = request.getParams();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            if (request.getType() == 1) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // Null values become empty strings; e.g. {a=1, b=null} gives ?a=1&b=.
                    urlBuilder.addQueryParameter(param.getKey(), StringUtils.valueOrDefault(param.getValue(), ""));
                }
                builder.url(urlBuilder.build()).get();
            } else if (request.getType() == 3) {
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // Each File value becomes a file part named after the file, with octet-stream
                    // type; other values are plain string fields.
                    if (param.getValue() instanceof File) {
                        File file = (File) param.getValue();
                        bodyBuilder.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
                    } else {
                        bodyBuilder.addFormDataPart(param.getKey(), StringUtils.valueOrDefault(param.getValue(), ""));
                    }
                }
                RequestBody body = bodyBuilder.build();
                // Only multipart bodies get upload progress.
                if (request.getProgressListener() != null) {
                    body = new ProgressRequestBody(body, request.getProgressListener());
                }
                builder.url(url).post(body);
            } else {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    bodyBuilder.add(param.getKey(), StringUtils.valueOrDefault(param.getValue(), ""));
                }
                builder.url(url).post(bodyBuilder.build());
            }
            httpRequest = builder.build();
        } catch (Exception e) {
            LogUtils.error(tag, "build request {} error", request, e);
            request.setError(ErrorEnum.unknown);
            releaseAndDeliver(request);
            return;
        }

        LogUtils.debug(tag, "http request:{}", httpRequest);
        Call call = client.newCall(httpRequest);
        // Set before enqueueing so a cancel can reach the running call; RequestCallback, given
        // this manager, handles the result.
        request.setCancelable(new CancelHandle(this, call));
        call.enqueue(new RequestCallback(this, request));
    }

    void releaseAndDeliver(Request request) {
        concurrencyPermits.release();
        // The permit is returned before delivery, so the next request can start while this result
        // is handled on the response thread.
        handler.obtainMessage(0, request).sendToTarget();
    }
}
