package com.evvedor.zwfw.view;

/** 提交诉求 */
class SubmitSingleFunction implements io.reactivex.functions.Function<Integer,io.reactivex.ObservableSource<Boolean>>{

    final FeedbackActivity activity;
    final int feedbackType;
    final String content;
    final String phone;

    SubmitSingleFunction(FeedbackActivity activity, int feedbackType, String content, String phone) {
        this.activity = activity;
        this.feedbackType = feedbackType;
        this.content = content;
        this.phone = phone;
    }

    @Override
    public io.reactivex.ObservableSource<Boolean> apply(Integer logId) {
        // Sends null in place of the image ids and this id as the log id.
        return activity.submitRequest(this.feedbackType, this.content, this.phone, null, logId);
    }
}
