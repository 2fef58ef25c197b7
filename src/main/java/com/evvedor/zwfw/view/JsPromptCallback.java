/*
 * Settles a JavaScript prompt: on confirm the page's prompt() receives the stored input string,
 * and on cancel it receives null.
 */
package com.evvedor.zwfw.view;

import android.webkit.JsPromptResult;

class JsPromptCallback implements ConfirmCallback{
    final BridgeChromeClient chromeClient;
    final JsPromptResult result;
    /**
     * The prompt's default value, as passed in by BridgeChromeClient.
     */
    final String input;

    JsPromptCallback(BridgeChromeClient chromeClient, JsPromptResult result, String input){
        this.chromeClient = chromeClient;
        this.result = result;
        this.input = input;
    }

    @Override
    public void onConfirm(boolean confirm) {
        if (confirm) {
            result.confirm(input);
        } else {
            result.cancel();
        }
    }
}
