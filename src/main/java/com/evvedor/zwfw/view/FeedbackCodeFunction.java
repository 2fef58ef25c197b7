/*
 * Rx step that uploads the file at the given path through ApiClient.uploadFile with the fixed
 * argument 9020 and null, returning that call's Integer stream.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ApiClient;

import io.reactivex.functions.Function;

class FeedbackCodeFunction implements Function<String, io.reactivex.ObservableSource<Integer>>{
    final FeedbackActivity activity;

    FeedbackCodeFunction(FeedbackActivity activity){
        this.activity = activity;
    }

    @Override
    public io.reactivex.ObservableSource<Integer> apply(String filePath) {
        return ApiClient.uploadFile(filePath, 9020, null);
    }
}
