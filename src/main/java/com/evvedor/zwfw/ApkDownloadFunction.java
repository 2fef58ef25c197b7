/*
 * Second step of the update chain built in VersionManager.downloadUpdate: maps each newer Version
 * to the observable from ApiClient.downloadFile, which takes the version's file id, the target dir
 * and the progress listener, so the chain continues with the string it emits.
 */
package com.evvedor.zwfw;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.call.ProgressListener;
import com.evvedor.zwfw.utils.LogUtils;

import java.io.File;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

//下载新版本安装包
class ApkDownloadFunction implements Function<VersionManager.Version, ObservableSource<String>> {
    final File dir;
    final ProgressListener listener;

    ApkDownloadFunction(File dir, ProgressListener listener) {
        this.dir = dir;
        this.listener = listener;
    }

    @Override
    public ObservableSource<String> apply(VersionManager.Version version) {
        LogUtils.info(VersionManager.tag, "下载新版本 {}", version.getName());
        return ApiClient.downloadFile(version.getFileId(), dir, listener);
    }
}
