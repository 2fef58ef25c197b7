/*
 * Tweens all nine matrix values linearly over 200 ms. After each step it writes suppMatrix,
 * notifies the view's listeners and redraws.
 */
package com.evvedor.zwfw.widget;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

/**
 * Animates suppMatrix of a PinchImageView from one matrix to another. The values are copied, so the
 * caller may recycle both matrices right after start().
 */
class ScaleAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    private final PinchImageView view;
    private final float[] start = new float[9];
    private final float[] end = new float[9];
    private final float[] result = new float[9];

    ScaleAnimator(PinchImageView view, Matrix start, Matrix end) {
        this.view = view;
        start.getValues(this.start);
        end.getValues(this.end);
        setFloatValues(0f, 1f);
        setDuration(200);
        addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is the 0..1 fraction, already eased by the animator's interpolator.
        float fraction = (Float) animation.getAnimatedValue();
        for (int i = 0; i < 9; i++) {
            // Example: a scale entry going from 1 to 3 reads 1 + (3 - 1) * 0.5 = 2 at fraction
            // 0.5.
            result[i] = start[i] + (end[i] - start[i]) * fraction;
        }
        view.suppMatrix.setValues(result);
        view.notifyListeners();
        view.invalidate();
    }
}
