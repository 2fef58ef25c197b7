/*
 * Drives a fling by calling translateBy once per frame, and the animator's own 0..1 value is
 * unused.
 */
package com.evvedor.zwfw.widget;

import android.animation.ValueAnimator;

/**
 * Moves a PinchImageView by a velocity (pixels per frame) that decays by 10% each frame; stops at
 * an edge or when the speed falls below one pixel.
 */
class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    private final PinchImageView view;
    private final float[] vector;

    FlingAnimator(PinchImageView view, float vectorX, float vectorY) {
        this.view = view;
        this.vector = new float[]{vectorX, vectorY};
        setFloatValues(0f, 1f);
        // The duration is only an upper bound, because the update listener always cancels first.
        setDuration(1000000);
        addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        boolean moved = view.translateBy(vector[0], vector[1]);
        vector[0] *= 0.9f;
        vector[1] *= 0.9f;
        // Example: a speed of 100 falls to 100*0.9^44 ≈ 0.97 after 44 frames and stops there,
        // unless an edge stops it earlier.
        if (!moved || PinchMathUtils.getDistance(0, 0, vector[0], vector[1]) < 1f) {
            animation.cancel();
        }
    }
}
