/*
 * Makes PromptDialog ignore the Back key: returning true consumes it, down and up alike, so the
 * dialog stays open; every other key returns false for default handling.
 */
package com.evvedor.zwfw.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PromptDialogKeyListener implements DialogInterface.OnKeyListener {
    final PromptDialog dialog;

    PromptDialogKeyListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return false;
        }
    }
}
