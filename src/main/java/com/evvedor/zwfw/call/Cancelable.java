/*
 * Single cancel hook that RequestCancelListener calls when a subscriber disposes.
 */
package com.evvedor.zwfw.call;

public interface Cancelable {
    void cancel();
}
