/*
 * Implementations receive the PinchImageView whose matrix changed, so one listener can serve
 * several views.
 */
package com.evvedor.zwfw.widget;

/**
 * Told whenever the display matrix of a PinchImageView changes.
 */
public interface OnMatrixChangeListener {
    void onMatrixChanged(PinchImageView view);
}
