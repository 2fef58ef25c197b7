package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.ImageUtils;
import com.evvedor.zwfw.utils.NetWorkUtils;

import io.reactivex.ObservableEmitter;

class NetworkAwareSource implements io.reactivex.ObservableOnSubscribe<String> {
    final FeedbackActivity activity;
    final String content;

    NetworkAwareSource(FeedbackActivity activity, String content){
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        if (NetWorkUtils.NetState.NET_WIFI.equals(NetWorkUtils.getNetState(activity.getApplicationContext()))) {//wifi网络
            emitter.onNext(content);
        } else {
            emitter.onNext(ImageUtils.compressImageToCache(content));//压缩图片缩略图
        }
        emitter.onComplete();
    }
}
