package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ApiClient;

class CodeRequestMapper implements io.reactivex.b.f<String, io.reactivex.f<Integer>> {

    final FeedbackActivity activity;

    CodeRequestMapper(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public io.reactivex.f<Integer> a(String s) {
        // Every incoming string starts its own download stream, always with 9020 and null.
        return ApiClient.downloadFile(s, 9020, null);
    }
}
