/*
 * Subscribing builds a type 1 request, which CallManager sends as a GET, with the file id as the
 * last path segment, and enqueues it. FileResponseParser writes the body into targetDir, reports
 * to listener, and yields the path that is emitted.
 */
package com.evvedor.zwfw.call;

import java.io.File;

import io.reactivex.ObservableEmitter;

/**
 * 下载文件 {host}/servlet/file/download/{fileId} 到 targetDir，发出保存的文件路径；该地址不签名
 */
final class FileDownloadObservable implements io.reactivex.ObservableOnSubscribe<String> {

    final File targetDir;
    final Integer fileId;
    final ProgressListener listener;

    FileDownloadObservable(File targetDir, Integer fileId, ProgressListener listener) {
        this.targetDir = targetDir;
        this.fileId = fileId;
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        // String.valueOf turns a null fileId into the text null.
        Request<String> request = Request.newBuilder(ServiceConfig.getInstance(), 1, "servlet/file/download", String.valueOf(fileId))
                .createRequest(new FileResponseParser(targetDir, listener))
                .subscribe(emitter);
        CallManager.getInstance().enqueue(request);
    }
}
