/*
 * Answers a confirm dialog in CaptureActivity: on yes the text goes to the clipboard and a success
 * toast is shown, and the activity finishes either way.
 */
package com.evvedor.zwfw.view;

import android.content.ClipboardManager;
import android.content.Context;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.zhuji.R;

class CopyTextCallback implements ConfirmCallback {
    final CaptureActivity activity;
    final String text;

    CopyTextCallback(CaptureActivity activity, String text){
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onConfirm(boolean copy) {
        if (copy) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the text on the clipboard as plain text, replacing whatever was there.
            clipboard.setText(text);
            AppManager.showToast(R.string.copy_success);
        }
        activity.finish();
    }
}
