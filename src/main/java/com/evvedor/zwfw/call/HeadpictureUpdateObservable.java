/*
 * On subscribe, queues a setHeadpicture request carrying the token as a type 1 parameter, which
 * RequestParam marks as encrypted, and the uploaded file id, then emits the status
 * HeadpictureParser reads from the reply.
 */
package com.evvedor.zwfw.call;

import io.reactivex.ObservableEmitter;

/**
 * 把已上传的文件设为头像，发出 status（1 为等待管理员审核）
 */
final class HeadpictureUpdateObservable implements io.reactivex.ObservableOnSubscribe<Integer> {

    final String token;
    final Integer fileId;

    HeadpictureUpdateObservable(String token, Integer fileId) {
        this.token = token;
        this.fileId = fileId;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        Request<Integer> request = Request.newBuilder("servlet/app/", "setHeadpicture")
                .addParam("token", token, 1)
                .addParam("fileid", fileId)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new HeadpictureParser(1))
                .subscribe(emitter);
        CallManager.getInstance().enqueue(request);
    }
}
