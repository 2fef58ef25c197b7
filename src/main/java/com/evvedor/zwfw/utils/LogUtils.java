/*
 * Every level method funnels into log. log substitutes arguments into {} placeholders, may append
 * a trailing Throwable's stack trace, sends the text to the Android log and then to writeFile. The
 * file target is static state set by setLogFile. Both setLogFile and writeFile synchronize on the
 * class, so a change of file never lands mid-write and file lines from different threads do not
 * interleave.
 */
package com.evvedor.zwfw.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：消息中的{}按顺序以参数替换，多出的最后一个参数若为Throwable则输出其堆栈。
 * 输出到系统日志，设置了日志文件时同时追加到文件。
 */
public class LogUtils {

    /**
     * Null means system log only; read and written under the class lock.
     */
    private static File logFile;

    /**
     * 设置日志文件，null表示不写文件
     */
    public static synchronized void setLogFile(File file) {
        logFile = file;
    }

    public static void verbose(String tag, String fmt, Object... args) {
        log(Log.VERBOSE, "V", tag, fmt, args);
    }

    public static void debug(String tag, String fmt, Object... args) {
        log(Log.DEBUG, "D", tag, fmt, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        log(Log.INFO, "I", tag, fmt, args);
    }

    public static void warn(String tag, String fmt, Object... args) {
        log(Log.WARN, "W", tag, fmt, args);
    }

    public static void error(String tag, String fmt, Object... args) {
        log(Log.ERROR, "E", tag, fmt, args);
    }

    private static void log(int priority, String level, String tag, String fmt, Object[] args) {
        StringBuilder message = new StringBuilder();
        // valueOf turns a null format into the text null.
        String text = String.valueOf(fmt);
        int used = 0;
        int start = 0;
        int index;
        // Stops when either arguments or placeholders run out; e.g. a {} b {} with the single
        // argument 1 gives a 1 b {}, keeping the second {} literally.
        while (args != null && used < args.length && (index = text.indexOf("{}", start)) >= 0) {
            message.append(text, start, index).append(toString(args[used++]));
            start = index + 2;
        }
        message.append(text.substring(start));
        // The trace is added only if the last argument was not consumed by a placeholder.
        // error(tag, "failed", e) prints e's trace, while "failed {}" with only e prints e's text
        // and no trace.
        if (args != null && used < args.length && args[args.length - 1] instanceof Throwable) {
            message.append('\n').append(Log.getStackTraceString((Throwable) args[args.length - 1]));
        }
        Log.println(priority, tag, message.toString());
        writeFile(level, tag, message.toString());
    }

    /**
     * Arrays are expanded, nested ones too, instead of printing their type and hash.
     */
    private static String toString(Object arg) {
        if (arg instanceof Object[]) {
            return Arrays.deepToString((Object[]) arg);
        }
        return String.valueOf(arg);
    }

    private static synchronized void writeFile(String level, String tag, String message) {
        if (logFile == null) {
            return;
        }
        Writer writer = null;
        try {
            // Opens in append mode on every call, so each line reopens and closes the file.
            writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
            // Timestamp to the millisecond in the device's default time zone.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
            writer.write(time + " " + level + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            // Write failures only go to the system log and are never thrown to the caller.
            Log.w("LogUtils", "写日志文件失败: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
