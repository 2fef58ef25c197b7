/*
 * Submits a feedback request through the activity, passing each incoming image id list as it is,
 * along with the type, content and phone fixed at construction.
 */
package com.evvedor.zwfw.view;

import java.util.List;

/** 提交诉求 */
class SubmitListFunction implements io.reactivex.functions.Function<List<Integer>, io.reactivex.ObservableSource<Boolean>>{

    /**
     * These values stay the same for every list this function maps.
     */
    final FeedbackActivity activity;
    final int feedbackType;
    final String content;
    final String phone;

    SubmitListFunction(FeedbackActivity activity, int feedbackType, String content, String phone) {
        this.activity = activity;
        this.feedbackType = feedbackType;
        this.content = content;
        this.phone = phone;
    }

    @Override
    public io.reactivex.ObservableSource<Boolean> apply(List<Integer> imageIds) {
        // Sends the image ids and null as the log id; SubmitSingleFunction does the
        // reverse.
        return activity.submitRequest(this.feedbackType, this.content, this.phone, imageIds, null);
    }
}
