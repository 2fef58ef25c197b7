/*
 * Builds the feedback request only when subscribed and puts it on the CallManager queue, so
 * nothing is sent without a subscriber. Image ids go out as one JSON array text; e.g. ids 3 and 7
 * become [3,7]. Parameters pass through ApiClient.options, and SetDeviceTokenResponseParser, given
 * this source and 1, reads the Boolean from the reply.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import io.reactivex.ObservableEmitter;

/**
 * 提交意见反馈；ticket 为 generateTicket 得到的 st，图片与日志为已上传文件的id
 */
final class FeedbackObservable implements io.reactivex.ObservableOnSubscribe<Boolean> {

    final String ticket;
    final int type;
    final String content;
    final List<Integer> imageIds;
    final String phone;
    final Integer logId;

    FeedbackObservable(String ticket, int type, String content, List<Integer> imageIds, String phone, Integer logId) {
        this.ticket = ticket;
        this.type = type;
        this.content = content;
        this.imageIds = imageIds;
        this.phone = phone;
        this.logId = logId;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        // Absent images or log go out as empty strings.
        Request<Boolean> request = Request.newBuilder("servlet/app/", "feedback")
                .addParam("st", ticket)
                .addParam("type", type)
                .addParam("content", content)
                .addParam("phone", phone)
                .addParam("images", imageIds == null ? "" : JSONArray.toJSONString(imageIds))
                .addParam("log", logId)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new SetDeviceTokenResponseParser(this, 1))
                .subscribe(emitter);
        // Enqueued last, after the emitter is bound, so a fast reply always has a subscriber to
        // reach.
        CallManager.getInstance().enqueue(request);
    }
}
