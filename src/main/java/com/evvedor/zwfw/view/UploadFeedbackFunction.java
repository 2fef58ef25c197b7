/*
 * Rx step that takes a ticket string from the previous stage and submits the feedback form with it
 * through ApiClient.submitFeedback. Type, content, image ids, phone and log id are captured at
 * construction, so the submission uses the values as they were when the chain was built.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ApiClient;

import java.util.List;

import io.reactivex.functions.Function;

class UploadFeedbackFunction implements Function<String, io.reactivex.ObservableSource<Boolean>>{
    final FeedbackActivity activity;
    final int feedbackType;
    final String content;
    final List imageIds;
    final String phone;
    /**
     * This is an Integer, so it may be null, and it is passed to submitFeedback unchanged.
     */
    final Integer logId;

    UploadFeedbackFunction(FeedbackActivity activity, int feedbackType, String content, List imageIds,
                           String phone, Integer logId){
        this.activity = activity;
        this.feedbackType = feedbackType;
        this.content = content;
        this.imageIds = imageIds;
        this.phone = phone;
        this.logId = logId;
    }

    @Override
    public io.reactivex.ObservableSource<Boolean> apply(String ticket) {
        return ApiClient.submitFeedback(ticket, feedbackType, content,
                imageIds, phone, logId);
    }
}
