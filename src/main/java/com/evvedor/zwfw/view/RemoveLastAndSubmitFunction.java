package com.evvedor.zwfw.view;

import java.util.List;

/** 移除最后一张图片并提交诉求 */
class RemoveLastAndSubmitFunction implements io.reactivex.functions.Function<List<Integer>, io.reactivex.ObservableSource<Boolean>> {

    final FeedbackActivity activity;
    final int index;
    final String text;
    final String extra;

    RemoveLastAndSubmitFunction(FeedbackActivity activity, int index, String text, String extra) {
        this.activity = activity;
        this.index = index;
        this.text = text;
        this.extra = extra;
    }

    /**
     * The list must not be empty, or remove(-1) throws. The list is changed in place: [4, 7, 9]
     * submits list [4, 7] with single id 9.
     */
    @Override
    public io.reactivex.ObservableSource<Boolean> apply(List<Integer> t) {
        // 最后一项从列表中取出，单独传入
        Integer localId = t.remove(t.size() - 1);
        return activity.submitRequest(this.index, this.text, this.extra, t, localId);
    }
}
