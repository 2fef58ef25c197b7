/*
 * Single-method callback interface whose run() takes no arguments and returns nothing.
 */
package com.evvedor.zwfw.view;

public interface DismissListener {
    void run();
}
