/*
 * Uploads one local file as a multipart form with a file part and a dir field through the shared
 * queue, and emits the id UploadResponseParser reads from the reply.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.exception.Error;

import java.io.File;

import io.reactivex.ObservableEmitter;

/**
 * 上传本地文件到目录 dir，发出服务器返回的文件id
 */
final class FileUploadObservable implements io.reactivex.ObservableOnSubscribe<Integer> {

    final String path;
    final int dir;
    final ProgressListener listener;

    FileUploadObservable(String path, int dir, ProgressListener listener) {
        this.path = path;
        this.dir = dir;
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        File file = new File(path);
        // Missing paths and directories fail at once with file_not_exist, before anything is
        // queued.
        if (!file.isFile()) {
            emitter.onError(Error.create(ErrorEnum.file_not_exist));
            return;
        }
        // listener is attached to the request; CallManager reports upload progress to it only for
        // multipart requests.
        Request<Integer> request = Request.newBuilder("servlet/file/", "upload")
                .addFile("file", file)
                .addParam("dir", dir)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new UploadResponseParser())
                .setProgressListener(listener)
                .subscribe(emitter);
        CallManager.getInstance().enqueue(request);
    }
}
