package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.ImageUtils;

class PhotoPathSource implements io.reactivex.n<String>{
    final WebViewActivity.JSBridge bridge;
    final JsBridgeRequest request;

    PhotoPathSource(WebViewActivity.JSBridge bridge, JsBridgeRequest request){
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public void a(io.reactivex.l<String> emitter) throws Exception {
        Integer original = request.params.getInteger("original");
        String photoPath = request.params.getString("photoPath");
        if(original == null || original == 0){
            emitter.a(ImageUtils.compressImageToCache(photoPath));
        }else {
            emitter.a(photoPath);
        }
    }
}
