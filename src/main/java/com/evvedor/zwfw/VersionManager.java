package com.evvedor.zwfw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.call.ProgressListener;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.exception.UnableStorageException;
import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.utils.LogUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 版本管理：当前版本信息、检查新版本、下载并安装新版本
 */
public class VersionManager {

    private static final String tag = "VersionManager";
    private static VersionManager instance;

    public static synchronized VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    private PackageInfo getPackageInfo() {
        Context context = AppManager.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn(tag, "读取版本信息失败", e);
            return null;
        }
    }

    /**
     * null when the package info cannot be read.
     */
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * Emits the server's newest version only when it is newer than this app; otherwise an error.
     */
    public Observable<Version> checkUpdate() {
        int versionCode = getVersionCode();
        return ApiClient.checkVersion(versionCode).flatMap(new NewerVersionFunction(versionCode));
    }

    /**
     * 下载新版本安装包（显示进度），完成后交给系统安装
     */
    public void checkUpdate(Activity activity) {
        File dir;
        try {
            dir = FileUtils.getStorageDir(activity, "download");
        } catch (UnableStorageException e) {
            AppManager.showToast("没有存储设备读写权限");
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载新版本");
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();

        checkUpdate()
                .flatMap(new ApkDownloadFunction(dir, new ApkProgressListener(dialog)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApkInstallConsumer(activity, dialog), new ApkErrorConsumer(dialog));
    }

    public static class Version {
        private Integer code;
        private String name;
        private String desc;
        private Integer fileId;

        public Version(Integer code, String name, String desc, Integer fileId) {
            this.code = code;
            this.name = name;
            this.desc = desc;
            this.fileId = fileId;
        }

        public Integer getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public Integer getFileId() {
            return fileId;
        }
    }

    static class NewerVersionFunction implements Function<Version, ObservableSource<Version>> {
        final int versionCode;

        NewerVersionFunction(int versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        public ObservableSource<Version> apply(Version version) {
            if (version.getCode() != null && version.getCode() > versionCode) {
                return Observable.just(version);
            }
            return Observable.error(Error.create("version_latest", "已是最新版", null));
        }
    }

    static class ApkDownloadFunction implements Function<Version, ObservableSource<String>> {
        final File dir;
        final ProgressListener listener;

        ApkDownloadFunction(File dir, ProgressListener listener) {
            this.dir = dir;
            this.listener = listener;
        }

        @Override
        public ObservableSource<String> apply(Version version) {
            LogUtils.info(tag, "下载新版本 {}", version.getName());
            return ApiClient.downloadFile(version.getFileId(), dir, listener);
        }
    }

    static class ApkProgressListener implements ProgressListener {
        final ProgressDialog dialog;

        ApkProgressListener(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onProgress(long progress, long total, boolean done) {
            if (total > 0) {
                dialog.setProgress((int) (progress * 100 / total));
            }
        }
    }

    static class ApkInstallConsumer implements Consumer<String> {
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

    static class ApkErrorConsumer implements Consumer<Throwable> {
        final ProgressDialog dialog;

        ApkErrorConsumer(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void accept(Throwable t) {
            dialog.dismiss();
            LogUtils.warn(tag, "新版本下载失败", t);
            AppManager.showToast("新版本下载失败(" + Error.getErrorMsg(t, "未知错误") + ")");
        }
    }
}
