/*
 * Shared geometry helpers and object pools for the pinch-zoom widget. Matrices and RectFs are
 * taken with obtain and handed back with recycle. Each pool keeps at most 16 spare objects and
 * drops the rest. Obtained objects are always reset, so no caller sees a previous user's values.
 */
package com.evvedor.zwfw.widget;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.LinkedList;

/**
 * Matrix and point helpers for PinchImageView, with small Matrix/RectF pools (main thread only).
 */
class PinchMathUtils {

    private static final int POOL_SIZE = 16;
    private static final LinkedList<Matrix> matrixPool = new LinkedList<>();
    private static final LinkedList<RectF> rectFPool = new LinkedList<>();

    /**
     * {scaleX, scaleY} of the matrix.
     */
    static float[] getMatrixScale(Matrix matrix) {
        // Allocates a fresh 9-value array per call and returns only the two scale entries,
        // ignoring skew.
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]};
    }

    static float getDistance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        // Example: distance from (0, 0) to (3, 4) is sqrt(9 + 16) = 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    static float[] getCenterPoint(float x1, float y1, float x2, float y2) {
        return new float[]{(x1 + x2) / 2f, (y1 + y2) / 2f};
    }

    /**
     * Maps the point through the inverse of the matrix; {0, 0} when it cannot be inverted.
     */
    static float[] inverseMapPoint(float[] point, Matrix matrix) {
        float[] result = new float[2];
        Matrix inverse = obtainMatrix();
        if (matrix.invert(inverse)) {
            // Example: for a matrix scaling by 2, point (100, 50) maps back to (50, 25).
            inverse.mapPoints(result, point);
        }
        // The temporary inverse returns to the pool whether or not inversion succeeded.
        recycleMatrix(inverse);
        return result;
    }

    /**
     * An identity matrix.
     */
    static Matrix obtainMatrix() {
        Matrix matrix = matrixPool.poll();
        if (matrix == null) {
            return new Matrix();
        }
        // Reset to identity so an object left in any state by its last user is safe to reuse.
        matrix.reset();
        return matrix;
    }

    static Matrix copyMatrix(Matrix source) {
        Matrix matrix = obtainMatrix();
        matrix.set(source);
        return matrix;
    }

    static void recycleMatrix(Matrix matrix) {
        // Null is ignored and a full pool drops the object. The same object is not checked for
        // duplicates, so each obtained object must be recycled once and not used afterwards.
        if (matrix != null && matrixPool.size() < POOL_SIZE) {
            matrixPool.add(matrix);
        }
    }

    static RectF obtainRectF() {
        RectF rect = rectFPool.poll();
        if (rect == null) {
            return new RectF();
        }
        // Emptied so a pooled rect starts as (0, 0, 0, 0) like a new one.
        rect.setEmpty();
        return rect;
    }

    static RectF obtainRectF(float left, float top, float right, float bottom) {
        RectF rect = obtainRectF();
        rect.set(left, top, right, bottom);
        return rect;
    }

    static void recycleRectF(RectF rect) {
        if (rect != null && rectFPool.size() < POOL_SIZE) {
            rectFPool.add(rect);
        }
    }
}
