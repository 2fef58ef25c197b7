/*
 * Shows download progress as a percentage on the 0–100 dialog; e.g. 512 of 2048 bytes gives 25.
 */
package com.evvedor.zwfw;

import android.app.ProgressDialog;

import com.evvedor.zwfw.call.ProgressListener;

//下载进度显示到进度框
class ApkProgressListener implements ProgressListener {
    final ProgressDialog dialog;

    ApkProgressListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
        // An unknown or zero total is skipped, avoiding division by zero.
        if (total > 0) {
            dialog.setProgress((int) (progress * 100 / total));
        }
    }
}
