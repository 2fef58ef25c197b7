/*
 * Draws the scanning overlay on top of the camera preview. It darkens everything outside the
 * framing rect that the CameraManager supplies, moves a thin bar down that rect on each draw, and
 * plots the candidate points that the decode thread hands in. The decode thread adds points under
 * the view's lock. onDraw swaps the list out under the same lock, so each point is drawn once.
 * Each draw schedules the next one, so the bar keeps moving while the view is shown.
 */
package com.evvedor.zwfw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evvedor.zwfw.view.qrcode.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：取景框外的遮罩、扫描线和可能的定位点
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int LASER_COLOR = 0xff1492ff;
    private static final int POINT_COLOR = 0xc0ffbd21;
    private static final long ANIMATION_DELAY = 20L;
    /**
     * Caps the points kept between two draws. Further points from the decoder are dropped until
     * onDraw swaps in an empty list.
     */
    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    /**
     * Replaced in onDraw rather than cleared, so the decode thread never adds to the list that
     * onDraw is iterating.
     */
    private List<ResultPoint> resultPoints = new ArrayList<>();
    /**
     * Distance of the bar below frame.top. It grows by 6 px per draw and wraps at the frame
     * height.
     */
    private int laserOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    /** 解码线程调用 */
    public synchronized void addResultPoint(ResultPoint point) {
        if (resultPoints.size() < MAX_RESULT_POINTS) {
            resultPoints.add(point);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, and no next frame is scheduled, until setCameraManager has been
        // called.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        // If either rect is null, onDraw returns before postInvalidateDelayed, so the animation
        // stops until drawViewfinder or another invalidate asks for a new draw.
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(MASK_COLOR);
        // The mask is four bands: above, left of, right of and below the frame. The +1 on right
        // and bottom treats those edges as inside the frame, so the mask starts one pixel past
        // them.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(LASER_COLOR);
        // Wraps within the frame. With a height of 300, an offset of 294 becomes 300 % 300 = 0 and
        // the bar jumps back to the top.
        laserOffset = (laserOffset + 6) % frame.height();
        int laserY = frame.top + laserOffset;
        // The bar is three pixels tall, from laserY - 1 to laserY + 2, and inset 2 px on the left
        // and 1 px on the right.
        canvas.drawRect(frame.left + 2, laserY - 1, frame.right - 1, laserY + 2, paint);

        List<ResultPoint> points;
        synchronized (this) {
            points = resultPoints;
            resultPoints = new ArrayList<>();
        }
        if (!points.isEmpty()) {
            // 预览帧相对屏幕顺时针转了90度：帧内x对应屏幕向下，帧内y对应屏幕向左
            float scaleX = frame.width() / (float) previewFrame.height();
            // Example: a 600 by 600 frame over a previewFrame 400 wide and 300 high gives scaleX 2
            // and scaleY 1.5. A point at x 100, y 50 is then drawn at frame.right - 100, frame.top
            // + 150.
            float scaleY = frame.height() / (float) previewFrame.width();
            paint.setColor(POINT_COLOR);
            for (ResultPoint point : points) {
                canvas.drawCircle(frame.right - point.getY() * scaleX, frame.top + point.getX() * scaleY, 6.0f, paint);
            }
        }

        // Only the frame area is invalidated, 20 ms on. The mask outside it keeps its pixels until
        // something else invalidates the whole view.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
