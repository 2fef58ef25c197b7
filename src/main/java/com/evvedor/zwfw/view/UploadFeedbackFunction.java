package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ApiClient;

import java.util.List;

import io.reactivex.functions.Function;

class UploadFeedbackFunction implements Function<String, io.reactivex.ObservableSource<Boolean>>{
    final FeedbackActivity activity;
    final int feedbackType;
    final String content;
    final List imagePaths;
    final String contact;
    final Integer appCode;

    UploadFeedbackFunction(FeedbackActivity activity, int feedbackType, String content, List imagePaths,
                           String contact, Integer appCode){
        this.activity = activity;
        this.feedbackType = feedbackType;
        this.content = content;
        this.imagePaths = imagePaths;
        this.contact = contact;
        this.appCode = appCode;
    }

    @Override
    public io.reactivex.ObservableSource<Boolean> apply(String token) {
        return ApiClient.submitFeedback(token, feedbackType, content,
                imagePaths, contact, appCode);
    }
}
