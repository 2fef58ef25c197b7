/*
 * Builds the list of image paths returned by a picker Intent and emits it as one Single result.
 * Each path is compressed into cache unless originals are wanted.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;

import com.evvedor.zwfw.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

class IntentPathsSource implements io.reactivex.SingleOnSubscribe<List<String>> {
    final WebViewActivity.JSBridge bridge;
    final Intent intent;
    final JsBridgeRequest request;

    IntentPathsSource(WebViewActivity.JSBridge bridge, Intent intent, JsBridgeRequest request) {
        this.bridge = bridge;
        this.intent = intent;
        this.request = request;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter<List<String>> emitter) throws Exception {
        String[] paths = intent.getStringArrayExtra("paths");
        // The request's original parameter wins when present: any nonzero value keeps originals
        // and 0 compresses. Only when it is absent does the Intent's original extra decide,
        // defaulting to false.
        Integer original = request.params.getInteger("original");
        boolean isOriginal;
        if(original == null){
            isOriginal = intent.getBooleanExtra("original", false);
        }else {
            isOriginal = original != 0;
        }
        List<String> result = new ArrayList<>();
        // A missing paths extra leaves paths null, and the exception this loop then throws is
        // reported by the Single as an error.
        for (String path : paths) {
            if (!isOriginal) {
                path = ImageUtils.compressImageToCache(path);//压缩图片到指定位置
            }
            result.add(path);
        }
        emitter.onSuccess(result);
    }
}
