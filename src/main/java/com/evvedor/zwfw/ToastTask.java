/*
 * Short toast through the application context, run by AppManager.showToast on the main thread.
 */
package com.evvedor.zwfw;

import android.widget.Toast;

//显示提示消息
class ToastTask implements Runnable {
    final CharSequence text;

    ToastTask(CharSequence text) {
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(AppManager.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
