package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ApiClient;

class CodeRequestMapper implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<Integer>> {

    final FeedbackActivity activity;

    CodeRequestMapper(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public io.reactivex.ObservableSource<Integer> apply(String s) {
        // Every incoming path starts its own upload stream, always with 9020 and null.
        return ApiClient.uploadFile(s, 9020, null);
    }
}
