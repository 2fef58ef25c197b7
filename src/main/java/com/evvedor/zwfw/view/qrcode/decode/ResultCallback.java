/*
 * Two outcomes DecodeThread reports for each frame: a decoded result, or restartPreview.
 */
package com.evvedor.zwfw.view.qrcode.decode;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * 解码结果回调，在解码线程中调用
 */
public interface ResultCallback {

    void onResult(Result rawResult, Bitmap barcode, float scaleFactor);

    void restartPreview();
}
