package com.evvedor.zwfw.view;

import java.util.List;

/** 提交诉求 */
class SubmitListFunction implements io.reactivex.functions.Function<List<Integer>, io.reactivex.ObservableSource<Boolean>>{

    final FeedbackActivity activity;
    final int index;
    final String text;
    final String extra;

    SubmitListFunction(FeedbackActivity activity, int index, String text, String extra) {
        this.activity = activity;
        this.index = index;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public io.reactivex.ObservableSource<Boolean> apply(List<Integer> t) {
        // Sends every id in the list and null as the single id; SubmitSingleFunction does the
        // reverse.
        return activity.submitRequest(this.index, this.text, this.extra, t, null);
    }
}
