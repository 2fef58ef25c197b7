package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.ImageUtils;
import com.evvedor.zwfw.utils.NetWorkUtils;

import io.reactivex.d_2;

class NetworkAwareSource implements io.reactivex.e<String> {
    final FeedbackActivity activity;
    final String content;

    NetworkAwareSource(FeedbackActivity activity, String content){
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void a(d_2<String> emitter) throws Exception {
        if (NetWorkUtils.NetState.NET_WIFI.equals(NetWorkUtils.getNetState(activity.getApplicationContext()))) {//wifi网络
            emitter.a(content);
        } else {
            emitter.a(ImageUtils.compressImageToCache(content));//压缩图片缩略图
        }
        emitter.c_();
    }
}
