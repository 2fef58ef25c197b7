/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.evvedor.zwfw.view.qrcode.inactivity;

class EmptyHolder {
}
