/*
 * Error end of the update chain. It closes the non-cancelable progress dialog first so the user is
 * not left behind it, logs the failure, and shows a toast with the error's message or 未知错误 as the
 * fallback.
 */
package com.evvedor.zwfw;

import android.app.ProgressDialog;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.functions.Consumer;

//下载失败提示
class ApkErrorConsumer implements Consumer<Throwable> {
    final ProgressDialog dialog;

    ApkErrorConsumer(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(Throwable t) {
        dialog.dismiss();
        LogUtils.warn(VersionManager.tag, "新版本下载失败", t);
        AppManager.showToast("新版本下载失败(" + Error.getErrorMsg(t, "未知错误") + ")");
    }
}
