/*
 * Reads the installed version from the package manager and drives self-update. checkUpdate sends
 * the installed code to the server and keeps only a strictly newer answer. downloadUpdate shows a
 * progress dialog, chains that check with the download, and hands the saved path to the installer
 * on the main thread. Every failure closes the dialog and shows a toast, including the up-to-date
 * case.
 */
package com.evvedor.zwfw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.exception.UnableStorageException;
import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.utils.LogUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 版本管理：当前版本信息、检查新版本、下载并安装新版本
 */
public class VersionManager {

    static final String tag = "VersionManager";
    private static VersionManager instance;

    public static synchronized VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    /**
     * Logs and returns null when the lookup fails; both getters below fall back from it.
     */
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

    /**
     * 0 when the package info cannot be read, so any server version with a positive code then
     * counts as newer.
     */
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
    public void downloadUpdate(Activity activity) {
        // Storage is checked before the dialog appears, so a missing storage dir only shows a
        // toast and never leaves a dialog open.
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
        // Not cancelable, so only ApkInstallConsumer or ApkErrorConsumer closes it.
        dialog.setCancelable(false);
        dialog.show();

        // Check, download, then switch to the main thread so the install intent and the dialog and
        // toast calls run on the UI thread.
        checkUpdate()
                .flatMap(new ApkDownloadFunction(dir, new ApkProgressListener(dialog)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApkInstallConsumer(activity, dialog), new ApkErrorConsumer(dialog));
    }

    /**
     * Server answer built by VersionParser; any field is null when the reply lacks it.
     */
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
}
