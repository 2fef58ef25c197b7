/*
 * Emits the image path to upload: the original file on Wi-Fi, otherwise the path of a compressed
 * copy in cache.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.ImageUtils;
import com.evvedor.zwfw.utils.NetWorkUtils;

import io.reactivex.ObservableEmitter;

class NetworkAwareSource implements io.reactivex.ObservableOnSubscribe<String> {
    final FeedbackActivity activity;
    final String path;

    NetworkAwareSource(FeedbackActivity activity, String path){
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // Any state other than NET_WIFI, including no network at all, takes the compression
        // branch.
        if (NetWorkUtils.NetState.NET_WIFI.equals(NetWorkUtils.getNetState(activity.getApplicationContext()))) {//wifi网络
            emitter.onNext(path);
        } else {
            emitter.onNext(ImageUtils.compressImageToCache(path));//压缩图片缩略图
        }
        emitter.onComplete();
    }
}
