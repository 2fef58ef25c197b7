package com.evvedor.zwfw.view;

/** 提交诉求 */
class SubmitSingleFunction implements io.reactivex.functions.Function<Integer,io.reactivex.ObservableSource<Boolean>>{

    final FeedbackActivity activity;
    final int index;
    final String text;
    final String extra;

    SubmitSingleFunction(FeedbackActivity activity, int index, String text, String extra) {
        this.activity = activity;
        this.index = index;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public io.reactivex.ObservableSource<Boolean> apply(Integer t) {
        // Sends null in place of the list and this one id as the single id.
        return activity.submitRequest(this.index, this.text, this.extra, null, t);
    }
}
