/*
 * Maps GestureDetector callbacks onto a PinchImageView. Confirmed single taps and long presses go
 * to the view's click listeners. Double taps zoom and flings pan only in the right pinch mode and
 * while no animator is running.
 */
package com.evvedor.zwfw.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps, long presses, double taps and flings of a PinchImageView. The detector is fed after the
 * view has updated pinchMode.
 */
class PinchGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PinchImageView view;

    PinchGestureListener(PinchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view.clickListener != null) {
            view.clickListener.onClick(view);
        }
        // Returns true even with no listener set, so the tap is consumed.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (view.longClickListener != null) {
            view.longClickListener.onLongClick(view);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Double-tap zoom requires PINCH_MODE_DRAG and an idle or absent animator, so it never
        // starts on top of a running zoom or fling.
        if (view.pinchMode == PinchImageView.PINCH_MODE_DRAG && (view.animator == null || !view.animator.isRunning())) {
            view.animateZoomTo(e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling starts only from PINCH_MODE_NONE with no running animator; the event is consumed
        // either way.
        if (view.pinchMode == PinchImageView.PINCH_MODE_NONE && (view.animator == null || !view.animator.isRunning())) {
            view.fling(velocityX, velocityY);
        }
        return true;
    }
}
