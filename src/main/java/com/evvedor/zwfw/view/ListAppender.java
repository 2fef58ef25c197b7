/*
 * Adds one Integer to the end of the given list and returns that same list, so it can serve as an
 * accumulator that grows one list in place.
 */
package com.evvedor.zwfw.view;

import java.util.List;

/** 将图片添加到图片列表中 */
class ListAppender implements io.reactivex.functions.BiFunction<List<Integer>, Integer, List<Integer>>{

    final FeedbackActivity activity;

    ListAppender(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<Integer> apply(List<Integer> list, Integer integer) {
        list.add(integer);
        return list;
    }
}
