/*
 * Applies shared window settings to a given activity through its Window.
 */
package com.evvedor.zwfw.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 界面工具类
 */
public class ActivityUtils {

    /**
     * 窗口设置：硬件加速（网页动画、视频），软键盘弹出时缩小内容区域，使输入框不被遮挡
     */
    public static void setupActivity(Activity activity) {
        // The flag is passed as both value and mask, so only that bit is set and the other window
        // flags keep their values.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
