/*
 * Application subclass that stores itself and a main-thread Handler in static fields when the
 * process starts, so other code can reach a Context and show toasts from any thread. On start it
 * points the log at a file in the storage dir's log folder; when there is no storage it only warns
 * and logs without a file. It also registers for push with the app id and key from string
 * resources. onActivityResult is shared by activities to open the page the user chose before being
 * sent to log in.
 */
package com.evvedor.zwfw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;

import com.evvedor.zwfw.exception.UnableStorageException;
import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.view.WebViewActivity;
import com.evvedor.zwfw.zhuji.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

/**
 * 应用：全局上下文、提示消息、启动时的日志文件和推送注册
 */
public class AppManager extends Application {

    /**
     * 未登录时打开需要登录的应用，登录返回后打开该应用
     */
    public static final int REQUEST_LOGIN_OPEN_APP = 4097;

    private static final String tag = "AppManager";

    private static AppManager instance;

    private static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // showToast from a background thread posts to this handler, so it has to exist before any
        // such call.
        mainHandler = new Handler(Looper.getMainLooper());

        try {
            LogUtils.setLogFile(new File(FileUtils.getStorageDir(this, "log"), "log4j.log"));
        } catch (UnableStorageException e) {
            LogUtils.warn(tag, "没有存储设备，日志不写入文件");
        }
        LogUtils.info(tag, "应用启动");

        MiPushClient.registerPush(this, getString(R.string.mipush_app_id), getString(R.string.mipush_app_key));
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 显示提示消息，可在任何线程调用
     */
    public static void showToast(CharSequence text) {
        ToastTask task = new ToastTask(text);
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void showToast(@StringRes int resId) {
        showToast(instance.getText(resId));
    }

    /**
     * 页面结果的公共处理：登录成功返回后打开用户要打开的应用
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Nothing opens for other request codes, a canceled login, or a null result intent; the
        // title and url extras are copied from the login page's result.
        if (requestCode == REQUEST_LOGIN_OPEN_APP && resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", data.getStringExtra("title"));
            intent.putExtra("url", data.getStringExtra("url"));
            activity.startActivity(intent);
        }
    }
}
