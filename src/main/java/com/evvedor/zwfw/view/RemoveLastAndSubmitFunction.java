/*
 * Splits a list of ids so that the last one becomes the log id and the rest become the image ids,
 * then returns the activity's submit request.
 */
package com.evvedor.zwfw.view;

import java.util.List;

/** 移除最后一张图片并提交诉求 */
class RemoveLastAndSubmitFunction implements io.reactivex.functions.Function<List<Integer>, io.reactivex.ObservableSource<Boolean>> {

    final FeedbackActivity activity;
    final int feedbackType;
    final String content;
    final String phone;

    RemoveLastAndSubmitFunction(FeedbackActivity activity, int feedbackType, String content, String phone) {
        this.activity = activity;
        this.feedbackType = feedbackType;
        this.content = content;
        this.phone = phone;
    }

    /**
     * Modifies the given list in place; it must hold at least one id, since an empty list makes
     * remove(-1) throw.
     */
    @Override
    public io.reactivex.ObservableSource<Boolean> apply(List<Integer> ids) {
        // 最后一项从列表中取出，单独传入
        Integer logId = ids.remove(ids.size() - 1);
        return activity.submitRequest(this.feedbackType, this.content, this.phone, ids, logId);
    }
}
