/*
 * Emits the path of the single photo named by the request's photoPath parameter, compressed into
 * cache by default.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.ImageUtils;

class PhotoPathSource implements io.reactivex.SingleOnSubscribe<String>{
    final WebViewActivity.JSBridge bridge;
    final JsBridgeRequest request;

    PhotoPathSource(WebViewActivity.JSBridge bridge, JsBridgeRequest request){
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter<String> emitter) throws Exception {
        Integer original = request.params.getInteger("original");
        String photoPath = request.params.getString("photoPath");
        // An absent or 0 original means compress. Any other number keeps the original, so original
        // 1 emits photoPath unchanged.
        if(original == null || original == 0){
            emitter.onSuccess(ImageUtils.compressImageToCache(photoPath));
        }else {
            emitter.onSuccess(photoPath);
        }
    }
}
