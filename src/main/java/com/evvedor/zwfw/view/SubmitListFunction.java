package com.evvedor.zwfw.view;

import java.util.List;

/** 提交诉求 */
class SubmitListFunction implements io.reactivex.b.f<List<Integer>, io.reactivex.f<Boolean>>{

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
    public io.reactivex.f<Boolean> a(List<Integer> t) {
        // Sends every id in the list and null as the single id; SubmitSingleFunction does the
        // reverse.
        return activity.submitRequest(this.index, this.text, this.extra, t, null);
    }
}
