/*
 * Owns the single Camera used for scanning and converts between screen and preview coordinates.
 * openDriver must run before the preview methods. It opens the camera once, attaches the surface,
 * rotates the display 90 degrees, picks and caches a preview size. requestPreviewFrame arms a
 * one-shot callback, so onPreviewFrame posts one frame to the given handler, and DecodeThread then
 * crops it with buildLuminanceSource. Mutable state is read and written under the instance lock
 * because DecodeThread reaches it from its own thread.
 */
package com.evvedor.zwfw.view.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：竖屏预览（后置相机旋转90度），取景框及预览帧获取。
 */
public final class CameraManager implements Camera.PreviewCallback {

    /**
     * Fixed at construction from the display metrics; a later resize or rotation is not reflected.
     */
    private final Point screenResolution;
    /**
     * Chosen preview frame size in the camera's landscape orientation; null until openDriver.
     */
    private Point previewSize;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    /**
     * Cached crop in preview coordinates, reset by openDriver because the preview size may change.
     */
    private Rect framingRectInPreview;
    /**
     * Target of the next one-shot frame, cleared once delivered or when the preview stops.
     */
    private Handler previewHandler;
    private int previewMessage;

    public CameraManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Reuses an open camera, so a second openDriver only reattaches the surface and reapplies
        // parameters.
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有可用的相机");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);

        Camera.Parameters parameters = camera.getParameters();
        // 预览帧为横向，选与屏幕（横向）尺寸最接近的预览尺寸
        int longSide = Math.max(screenResolution.x, screenResolution.y);
        int shortSide = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Scores a size by the sum of both side differences. Example: a 1080x1920 screen
                // targets 1920x1080, so 1920x1080 scores 0 and 1280x720 scores 640 + 360 = 1000.
                // Ties keep the earlier size.
                if (best == null || Math.abs(size.width - longSide) + Math.abs(size.height - shortSide)
                        < Math.abs(best.width - longSide) + Math.abs(best.height - shortSide)) {
                    best = size;
                }
            }
        }
        // With no supported sizes listed, the camera's default preview size stays.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);

        // Read back after setParameters, so previewSize holds the size the camera actually uses.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        framingRectInPreview = null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears the one-shot callback before stopping, so a frame from this session does not
            // reach a handler later.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据，以 obtainMessage(what, 宽, 高, byte[]) 发给 handler
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        // Takes and clears the handler in one step, so each request yields at most one message.
        Handler handler = previewHandler;
        previewHandler = null;
        if (handler != null && previewSize != null) {
            // Sends the frame size as arg1 and arg2 from previewSize rather than querying the
            // camera argument.
            handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
        }
    }

    /**
     * 屏幕坐标中的取景框：居中的正方形
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            // Example: a 1080x1920 screen gives side 1080*5/8 = 675, left (1080-675)/2 = 202 and
            // top (1920-675)/2 = 622.
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 预览帧坐标中的取景框（预览帧相对屏幕顺时针转了90度）
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            // Returns null before any openDriver and caches nothing in that case.
            if (previewSize == null) {
                return null;
            }
            // Screen y maps to preview x, and mirrored screen x maps to preview y. Example: screen
            // 1080x1920, preview 1920x1080 and frame (202, 622, 877, 1297) give left 622, top
            // (1080-877) = 203, right 1297 and bottom 1080-202 = 878.
            framingRectInPreview = new Rect(
                    frame.top * previewSize.x / screenResolution.y,
                    (screenResolution.x - frame.right) * previewSize.y / screenResolution.x,
                    frame.bottom * previewSize.x / screenResolution.y,
                    (screenResolution.x - frame.left) * previewSize.y / screenResolution.x);
        }
        return framingRectInPreview;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // Null while the preview size is unknown, and DecodeThread then treats the frame as not
        // decoded.
        if (rect == null) {
            return null;
        }
        // Crops the full frame to the framing rectangle; the final false asks ZXing for no
        // horizontal flip.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
