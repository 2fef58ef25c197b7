/*
 * Success end of the update chain, run on the main thread. It closes the progress dialog, then
 * opens the downloaded path with an ACTION_VIEW intent typed as an Android package archive, so the
 * system installer takes over in a new task.
 */
package com.evvedor.zwfw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import io.reactivex.functions.Consumer;

//下载完成，交给系统安装
class ApkInstallConsumer implements Consumer<String> {
    final Activity activity;
    final ProgressDialog dialog;

    ApkInstallConsumer(Activity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void accept(String path) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
