/*
 * Shows an image that can be dragged, pinch-zoomed and snapped back into place. The drawn matrix
 * is the fit matrix, which centers the whole drawable in the view, followed by suppMatrix, the
 * user's own zoom and pan. onTouchEvent drags through translateBy, starts a pinch with
 * updateScale, applies it with zoomAt, and after a pinch calls snapToBounds to animate back within
 * scale and edge limits. Every event also goes to a GestureDetector, and each change to suppMatrix
 * notifies the matrix listeners. Temporary matrices and rectangles come from PinchMathUtils and
 * are handed back after use.
 */
package com.evvedor.zwfw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class PinchImageView extends AppCompatImageView {
    /**
     * User transform applied after the fit matrix; identity shows the image fitted and centered.
     * Only its x scale is read, so scale math assumes both axes scale alike.
     */
    Matrix suppMatrix = new Matrix();
    /**
     * Current gesture: none, one-finger drag or two-finger pinch.
     */
    int pinchMode = PINCH_MODE_NONE;
    static final int PINCH_MODE_NONE = 0;
    static final int PINCH_MODE_DRAG = 1;
    private static final int PINCH_MODE_PINCH = 2;
    /**
     * Last finger position while dragging, the pinch center while pinching, and the pivot that
     * snapToBounds scales around.
     */
    private PointF lastPoint = new PointF();
    /**
     * Pinch center mapped back through the inverse of suppMatrix, i.e. the point under the fingers
     * before the user transform.
     */
    private PointF midPoint = new PointF();
    /**
     * Scale of suppMatrix divided by the starting finger distance, so a later distance times this
     * gives the new scale: scale 2 at 200 px gives 0.01, and fingers 300 px apart then give 3.
     */
    private float currentScale = 0;
    /**
     * Optional clip rectangle for drawing; null draws unclipped.
     */
    private RectF mask;
    ScaleAnimator animator;
    private FlingAnimator flingAnimator;
    private List<OnMatrixChangeListener> listeners;
    /**
     * Number of notifyListeners calls in progress; while above zero, a replacement list waits in
     * pendingListeners.
     */
    private int notifyDepth;
    private List<OnMatrixChangeListener> pendingListeners;
    /**
     * Built in the field initializer, which runs after the super constructor, so getContext() is
     * already set.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new PinchGestureListener(this));

    public PinchImageView(Context context) {
        super(context);
        setMatrixScaleType();
    }

    public PinchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMatrixScaleType();
    }

    public PinchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMatrixScaleType();
    }

    /**
     * pendingListeners replaces the list only when the outermost notification ends, so the list
     * being iterated is never swapped mid-loop, even when a callback triggers another
     * notification.
     */
    final void notifyListeners() {
        if (listeners != null) {
            notifyDepth++;
            for (OnMatrixChangeListener listener : listeners) {
                listener.onMatrixChanged(this);
            }
            notifyDepth--;
            if (notifyDepth == 0 && pendingListeners != null) {
                listeners = pendingListeners;
                pendingListeners = null;
            }
        }
    }

    private void updateScale(float x1, float y1, float x2, float y2) {
        currentScale = PinchMathUtils.getMatrixScale(suppMatrix)[0] / PinchMathUtils.getDistance(x1, y1, x2, y2);
        float[] loc = PinchMathUtils.inverseMapPoint(PinchMathUtils.getCenterPoint(x1, y1, x2, y2), suppMatrix);
        midPoint.set(loc[0], loc[1]);
    }

    private void zoomAt(PointF startPoint, float startScale, float distance, PointF endPoint) {
        if (isReady()) {
            // Replaces suppMatrix outright: it scales about the pinch start point and then moves
            // that point to the current center, so the image point first under the fingers stays
            // under them.
            float endScale = startScale * distance;
            Matrix scaleMatrix = PinchMathUtils.obtainMatrix();
            scaleMatrix.postScale(endScale, endScale, startPoint.x, startPoint.y);
            scaleMatrix.postTranslate(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
            suppMatrix.set(scaleMatrix);
            PinchMathUtils.recycleMatrix(scaleMatrix);

            notifyListeners();
            invalidate();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {

    }

    private void setMatrixScaleType() {
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Moves suppMatrix by a drag delta, limited per axis so an edge never comes inward past the
     * view's edge; returns whether any movement happened.
     */
    final boolean translateBy(float x, float y) {
        if (!isReady())
            return false;
        RectF rect = PinchMathUtils.obtainRectF();
        getDisplayRect(rect);
        float viewW = getWidth();
        float viewH = getHeight();
        // An image narrower than the view does not move sideways. Otherwise a move that would open
        // a gap on the left stops with the left edge at 0: left -30 and x 50 give x 30. An edge
        // already inside stays put.
        if (rect.right - rect.left < viewW) {
            x = 0;
        } else if (rect.left + x > 0) {
            if (rect.left < 0) {
                x = -rect.left;
            } else {
                x = 0;
            }
        } else if (rect.right + x < viewW) {
            if (rect.right > viewW) {
                x = viewW - rect.right;
            } else {
                x = 0;
            }
        }

        if (rect.bottom - rect.top < viewH) {
            y = 0;
        } else if (rect.top + y > 0) {
            if (rect.top < 0) {
                y = -rect.top;
            } else {
                y = 0;
            }
        } else if (rect.bottom + y < viewH) {
            if (rect.bottom > viewH) {
                y = viewH - rect.bottom;
            } else {
                y = 0;
            }
        }

        PinchMathUtils.recycleRectF(rect);

        suppMatrix.postTranslate(x, y);
        notifyListeners();
        invalidate();
        // Listeners and a redraw run even when both deltas end up 0.
        return x != 0 || y != 0;
    }

    /**
     * Animates to a new zoom around (x, y) and moves that point toward the view center. It then
     * shifts the result so no gap shows at an edge, or centers the image when it is smaller than
     * the view.
     */
    final void animateZoomTo(float x, float y) {
        if (isReady()) {
            Matrix fitMatrix = PinchMathUtils.obtainMatrix();
            getFitMatrix(fitMatrix);
            float fitScale = PinchMathUtils.getMatrixScale(fitMatrix)[0];
            float originalScale = PinchMathUtils.getMatrixScale(suppMatrix)[0];
            // These are total scales, fit times user; for example, fit 0.5 with user 1 gives 0.5.
            float totalOriginalScale = originalScale * fitScale;
            float viewW = getWidth();
            float viewH = getHeight();

            float maxScale = getMaxScale();
            // adjustScale picks the target, which is then kept between fitScale and getMaxScale:
            // from a total of 0.5 the target is 4, so m1 scales by 4 / 0.5 = 8.
            float scale = adjustScale(fitScale, originalScale);
            scale = scale > maxScale ? maxScale : scale;
            scale = scale < fitScale ? fitScale : scale;

            Matrix m1 = PinchMathUtils.copyMatrix(suppMatrix);
            m1.postScale(scale / totalOriginalScale, scale / totalOriginalScale, x, y);
            m1.postTranslate(viewW / 2 - x, viewH / 2 - y);

            Matrix m2 = PinchMathUtils.copyMatrix(fitMatrix);
            // m2 is the full display matrix the target would give, used only to find where the
            // image edges would land.
            m2.postConcat(m1);

            RectF rect = PinchMathUtils.obtainRectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            m2.mapRect(rect);
            float offsetX = 0, offsetY = 0;
            // Centered when narrower than the view, otherwise pulled so no gap shows on either
            // side; height follows the same rule.
            if (rect.right - rect.left < viewW) {
                offsetX = viewW / 2 - (rect.right + rect.left) / 2;
            } else if (rect.left > 0) {
                offsetX = -rect.left;
            } else if (rect.right < viewW) {
                offsetX = viewW - rect.right;
            }

            if (rect.bottom - rect.top < viewH) {
                offsetY = viewH / 2 - (rect.bottom + rect.top) / 2;
            } else if (rect.top > 0) {
                offsetY = -rect.top;
            } else if (rect.bottom < viewH) {
                offsetY = viewH - rect.bottom;
            }
            m1.postTranslate(offsetX, offsetY);


            // Any running animation is stopped first, so only one animator drives suppMatrix.
            cancelAnimations();
            animator = new ScaleAnimator(this, suppMatrix, m1);
            animator.start();


            PinchMathUtils.recycleRectF(rect);
            PinchMathUtils.recycleMatrix(m2);
            PinchMathUtils.recycleMatrix(m1);
            PinchMathUtils.recycleMatrix(fitMatrix);
        }
    }

    /**
     * True only when a drawable with positive intrinsic size sits in a view that has been laid
     * out; each transform method returns early otherwise.
     */
    private boolean isReady() {
        return getDrawable() != null && getDrawable().getIntrinsicWidth() > 0
                && getDrawable().getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0;
    }

    private void snapToBounds() {
        if (isReady()) {
            Matrix startMatrix = PinchMathUtils.obtainMatrix();
            getDisplayMatrix(startMatrix);
            float startScale = PinchMathUtils.getMatrixScale(startMatrix)[0];
            float originalScale = PinchMathUtils.getMatrixScale(suppMatrix)[0];
            float viewW = getWidth();
            float viewH = getHeight();
            float maxScale = getMaxScale();
            float fixRatio = 1;
            boolean needBounce = false;

            // fixRatio first brings a total scale above the maximum back down to it, e.g. 6 with
            // max 4 gives 0.667. If the user scale would then drop below 1, smaller than fitted,
            // it sets the user scale back to exactly 1.
            if (startScale > maxScale) {
                fixRatio = maxScale / startScale;
            }

            if (originalScale * fixRatio < 1) {
                fixRatio = 1 / originalScale;
            }

            if (fixRatio != 1) {
                needBounce = true;
            }

            Matrix m1 = PinchMathUtils.copyMatrix(startMatrix);
            // Scales about the last pinch center, so the correction happens around where the
            // fingers were.
            m1.postScale(fixRatio, fixRatio, lastPoint.x, lastPoint.y);

            RectF rect = PinchMathUtils.obtainRectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            m1.mapRect(rect);

            float offsetX = 0, offsetY = 0;
            if (rect.right - rect.left < viewW) {
                offsetX = viewW / 2 - (rect.right + rect.left) / 2;
            } else if (rect.left > 0) {
                offsetX = -rect.left;
            } else if (rect.right < viewW) {
                offsetX = viewW - rect.right;
            }

            if (rect.bottom - rect.top < viewH) {
                offsetY = viewH / 2 - (rect.bottom + rect.top) / 2;
            } else if (rect.top > 0) {
                offsetY = -rect.top;
            } else if (rect.bottom < viewH) {
                offsetY = viewH - rect.bottom;
            }

            if (offsetX != 0 || offsetY != 0)
                needBounce = true;

            // Animates only when the scale or an edge needs correcting; otherwise suppMatrix is
            // left as it is.
            if (needBounce) {
                Matrix m2 = PinchMathUtils.copyMatrix(suppMatrix);
                m2.postScale(fixRatio, fixRatio, lastPoint.x, lastPoint.y);
                m2.postTranslate(offsetX, offsetY);
                cancelAnimations();
                animator = new ScaleAnimator(this, suppMatrix, m2);
                animator.start();
                PinchMathUtils.recycleMatrix(m2);
            }

            PinchMathUtils.recycleRectF(rect);
            PinchMathUtils.recycleMatrix(m1);
            PinchMathUtils.recycleMatrix(startMatrix);
        }
    }

    final void fling(float velocityX, float velocityY) {
        if (isReady()) {
            cancelAnimations();
            // GestureDetector velocities are in pixels per second; dividing by 60 gives the values
            // FlingAnimator receives, e.g. 1200 becomes 20.
            flingAnimator = new FlingAnimator(this, velocityX / 60f,
                    velocityY / 60f);
            flingAnimator.start();
        }
    }

    /**
     * Called before a pinch, zoom or fling starts, and before a drag when no scale animation is
     * running, so two animators never drive suppMatrix together.
     */
    private void cancelAnimations() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
    }

    /**
     * Target total scale for animateZoomTo: below 4 it zooms in to 4, and at 4 or more it returns
     * to the fitted scale. Subclasses can override it.
     */
    protected float adjustScale(float fitScale, float originScale) {
            if (fitScale * originScale < 4)
                return 4;
        return fitScale;
    }

    /**
     * Maps the drawable's intrinsic bounds onto the view at one uniform scale, centered; reuses m
     * when given and returns identity when not ready.
     */
    public Matrix getFitMatrix(@Nullable Matrix m) {
        if (m == null)
            m = new Matrix();
        else
            m.reset();

        if (!isReady())
            return m;

        RectF src = PinchMathUtils.obtainRectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        RectF dst = PinchMathUtils.obtainRectF(0, 0,
                getWidth(),
                getHeight());
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        PinchMathUtils.recycleRectF(dst);
        PinchMathUtils.recycleRectF(src);
        return m;
    }

    /**
     * Where the drawable's bounds land on screen under the full display matrix; empty when not
     * ready.
     */
    public RectF getDisplayRect(@Nullable RectF rect) {
        if (rect == null) {
            rect = new RectF();
        } else {
            rect.setEmpty();
        }

        if (!isReady()) {
            return rect;
        }

        Matrix m = PinchMathUtils.obtainMatrix();
        getDisplayMatrix(m);
        rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        m.mapRect(rect);
        PinchMathUtils.recycleMatrix(m);
        return rect;
    }

    public Matrix getDisplayMatrix(Matrix m) {
        m = getFitMatrix(m);
        m.postConcat(suppMatrix);
        return m;
    }

    /**
     * Stored instead of passed to View, so View's own click handling never sees them; the
     * package-visible fields hold them for other code in this package.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.longClickListener = l;
    }

    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;


    @Override
    public boolean canScrollHorizontally(int direction) {
        // During a pinch both directions report scrollable, so a parent that checks before taking
        // a drag leaves the gesture here.
        if (pinchMode == PINCH_MODE_PINCH)
            return true;
        RectF rect = getDisplayRect(null);
        if (rect == null) {
            return false;
        } else if (rect.isEmpty()) {
            return false;
        } else if (direction > 0) {
            // A positive direction asks about the right side: true when the image extends past the
            // right edge.
            return rect.right > getWidth();
        } else {
            return rect.left < 0;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (pinchMode == PINCH_MODE_PINCH)
            return true;
        RectF rect = getDisplayRect(null);
        if (rect == null) {
            return false;
        } else if (rect.isEmpty()) {
            return false;
        } else if (direction > 0) {
            return rect.bottom > getHeight();
        } else {
            return rect.top < 0;
        }
    }

    /**
     * Returns a copy, so callers cannot change the clip.
     */
    public RectF getMask() {
        return mask != null ? new RectF(mask) : null;
    }

    /**
     * Largest total scale, fit times user, that zooming and snapping allow.
     */
    protected float getMaxScale() {
        return 4;
    }

    public int getPinchMode() {
        return pinchMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image matrix is rebuilt from the fit and user matrices on every draw, so changing
        // suppMatrix and invalidating is enough to move the image.
        if (isReady()) {
            Matrix m = PinchMathUtils.obtainMatrix();
            setImageMatrix(getDisplayMatrix(m));
            PinchMathUtils.recycleMatrix(m);
        }
        if (mask != null) {
            canvas.save();
            canvas.clipRect(mask);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs so ImageView's base handling sees the event, but its result is ignored;
        // returning true keeps the whole gesture coming here.
        super.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;


        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
                // re-anchor the pinch on the two pointers that remain
                if (pinchMode == PINCH_MODE_PINCH) {
                    // Only three or more pointers re-anchor. With two, lifting one leaves the mode
                    // at pinch, and single-finger moves are then ignored until every finger lifts.
                    if (event.getPointerCount() > 2) {
                        // The shifted action is the index of the lifting pointer. If it is 0 or 1, the
                        // pinch re-anchors on the other one and pointer 2. If a later pointer
                        // lifts, the original pair stays.
                        if (event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
                            updateScale(event.getX(1), event.getY(1), event.getX(2), event.getY(2));
                        } else if (event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 1) {
                            updateScale(event.getX(0), event.getY(0), event.getX(2), event.getY(2));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A touch that lands while a scale animation runs starts no drag, so the animation
                // finishes.
                if (animator == null || !animator.isRunning()) {
                    cancelAnimations();
                    pinchMode = PINCH_MODE_DRAG;
                    lastPoint.set(event.getX(), event.getY());
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                cancelAnimations();
                pinchMode = PINCH_MODE_PINCH;
                // The first two pointers define the pinch; each further finger down re-anchors on
                // the first two again.
                updateScale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

                break;

            case MotionEvent.ACTION_MOVE:
                if (animator == null || !animator.isRunning()) {
                    if (pinchMode == PINCH_MODE_DRAG) {
                        translateBy(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        lastPoint.set(event.getX(), event.getY());
                    } else if (pinchMode == PINCH_MODE_PINCH) {
                        // During a pinch, moves with only one pointer change nothing.
                        if (event.getPointerCount() > 1) {
                            float distance = PinchMathUtils.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            float[] loc = PinchMathUtils.getCenterPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            lastPoint.set(loc[0], loc[1]);
                            zoomAt(midPoint, currentScale, distance, lastPoint);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a pinch snaps back; translateBy already keeps a drag within the edges.
                if (pinchMode == PINCH_MODE_PINCH)
                    snapToBounds();
                pinchMode = PINCH_MODE_NONE;
                break;
        }

        // Every event, including those ignored above, is fed to the gesture detector.
        gestureDetector.onTouchEvent(event);
        return true;
    }

}
