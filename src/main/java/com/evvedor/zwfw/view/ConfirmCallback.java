/*
 * Receives a confirm prompt's outcome: true when the user confirmed.
 */
package com.evvedor.zwfw.view;

public interface ConfirmCallback {
    void onConfirm(boolean confirmed);
}
