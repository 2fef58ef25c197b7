/*
 * Settles a blocked JavaScript alert, confirming on OK and cancelling otherwise, so the page's
 * script resumes either way.
 */
package com.evvedor.zwfw.view;

import android.webkit.JsResult;

class JsAlertCallback implements ConfirmCallback{
    final BridgeChromeClient chromeClient;
    final JsResult result;

    JsAlertCallback(BridgeChromeClient chromeClient, JsResult result){
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onConfirm(boolean confirm) {
        if (confirm) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
