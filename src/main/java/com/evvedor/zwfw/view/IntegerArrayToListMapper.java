/*
 * Copies an Object array into a new ArrayList of Integer, keeping the order; each element must be
 * an Integer or null, or the cast throws ClassCastException.
 */
package com.evvedor.zwfw.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 将整数数组转换为整数列表
 * */
class IntegerArrayToListMapper implements io.reactivex.functions.Function<Object[],List<Integer>>{

    final FeedbackActivity activity;

    IntegerArrayToListMapper(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<Integer> apply(Object[] t) {
        List<Integer> list = new ArrayList<>();
        for (Object i:t){
            list.add((Integer) i);
        }
        return list;
    }
}
