/*
 * Decodes camera preview frames with ZXing on a thread that runs its own Looper. The constructor
 * builds the reader hints once. After start(), getHandler blocks until run() has created the
 * handler. Callers then post message 1 with the frame bytes and size, as
 * CameraManager.onPreviewFrame sends them, or message 2 to stop the loop. Each frame is cropped
 * through CameraManager, decoded, and reported to ResultCallback either as a result with a
 * thumbnail or as a restartPreview call.
 */
package com.evvedor.zwfw.view.qrcode.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvedor.zwfw.view.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：消息1解码一帧预览数据，消息2退出
 */
public final class DecodeThread extends Thread implements Handler.Callback {

    private final CameraManager cameraManager;
    private final ResultCallback resultCallback;
    private final MultiFormatReader multiFormatReader;
    /**
     * Counted down once in run() right after handler is assigned.
     */
    private final CountDownLatch handlerInitLatch;
    private Handler handler;

    public DecodeThread(Context context, CameraManager cameraManager, Collection<BarcodeFormat> decodeFormats,
                        Map<DecodeHintType, ?> baseHints, String characterSet,
                        ResultPointCallback resultPointCallback, ResultCallback resultCallback) {
        this.cameraManager = cameraManager;
        this.resultCallback = resultCallback;
        this.handlerInitLatch = new CountDownLatch(1);

        // Copies the caller's hints first, so the format, charset and point-callback entries below
        // override any of the same keys.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // Defaults to QR codes only when no formats are given.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeFormats == null || decodeFormats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, characterSet == null ? "UTF-8" : characterSet);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    /**
     * 等待解码线程的 Looper 就绪后返回其 Handler
     */
    public Handler getHandler() {
        try {
            // If interrupted while waiting, the interrupt is swallowed and handler may still be
            // null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // The Looper must be prepared before new Handler(this) binds to this thread's queue.
        // countDown follows the assignment so waiters see the handler.
        Looper.prepare();
        handler = new Handler(this);
        handlerInitLatch.countDown();
        // Blocks here until message 2 quits the loop.
        Looper.loop();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                return true;
            case 2:
                Looper.myLooper().quit();
                return true;
        }
        // Other message codes are left unhandled.
        return false;
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // 未找到，继续下一帧
            } finally {
                // Runs after every attempt, success or failure, clearing the reader's state
                // between frames.
                multiFormatReader.reset();
            }
        }
        // No result also covers a null source, so the callback gets exactly one call per frame.
        if (rawResult != null) {
            int w = source.getThumbnailWidth();
            int h = source.getThumbnailHeight();
            // renderThumbnail returns w*h ARGB ints row by row, hence offset 0 and stride w.
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), 0, w, w, h, Bitmap.Config.ARGB_8888);
            // The scale factor is the thumbnail width divided by the cropped width.
            resultCallback.onResult(rawResult, barcode, (float) w / source.getWidth());
        } else {
            resultCallback.restartPreview();
        }
    }
}
