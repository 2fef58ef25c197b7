/*
 * ZXing callback that forwards each possible result point found while scanning to the activity's
 * viewfinderView through addResultPoint.
 */
package com.evvedor.zwfw.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

class QrResultListener implements ResultPointCallback {
    final CaptureActivity activity;

    QrResultListener(CaptureActivity activity){
        this.activity = activity;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint result) {
        activity.viewfinderView.addResultPoint(result);
    }
}
