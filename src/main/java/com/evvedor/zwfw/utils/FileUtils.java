/*
 * Resolves app storage directories, tests whether a path lies under a directory, chooses a
 * download file name, finds a free name in a directory, and maps file or media content Uris to
 * paths. getDir falls back from getStorageDir's external directory to internal storage. The path
 * checks compare canonical paths, so .. segments and symbolic links are resolved before the prefix
 * test.
 */
package com.evvedor.zwfw.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evvedor.zwfw.exception.UnableStorageException;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Group 2 is a quoted value and group 1 an unquoted one up to the next semicolon; e.g.
     * attachment; filename="a b.pdf" puts a b.pdf in group 2.
     */
    private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*(\"([^\"]*)\"|[^;]+)", Pattern.CASE_INSENSITIVE);

    /**
     * 外部存储上本应用的目录（不存在则创建）
     *
     * @throws UnableStorageException 存储设备未挂载或不可写
     */
    public static File getStorageDir(Context context, String sub) throws UnableStorageException {
        File dir = null;
        // getExternalFilesDir is only called when external storage is mounted; otherwise dir stays
        // null and the method throws.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(sub);
        }
        // Throws if there is no directory, it cannot be created or it is not writable. mkdirs is
        // only tried when the path is not already a directory.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            throw new UnableStorageException("存储设备不可用");
        }
        return dir;
    }

    /**
     * 应用的目录：有外部存储时在外部存储上，否则在内部存储上
     */
    public static File getDir(Context context, String sub) {
        try {
            return getStorageDir(context, sub);
        } catch (UnableStorageException e) {
            // Fallback under the internal files directory. The mkdirs result is not checked.
            File dir = new File(context.getFilesDir(), sub);
            dir.mkdirs();
            return dir;
        }
    }

    /**
     * 规范化后的路径是否在应用的私有数据目录中；无法判断时按私有处理
     */
    public static boolean isInDataDir(Context context, String path) {
        try {
            // The appended separator stops a sibling prefix from matching; e.g. with data dir
            // /data/data/a, the path /data/data/ab/x is not inside /data/data/a/, and the data dir
            // itself is not counted as inside.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(dataDir);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * 规范化后的路径是否在给定目录中；无法判断时按不在处理
     */
    public static boolean isInDir(File dir, String path) {
        try {
            // Uses the same trailing-separator prefix test as isInDataDir, so dir itself is not
            // counted as inside it.
            return new File(path).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件名：取自Content-Disposition（百分号编码），没有时取URL路径的最后一段
     */
    public static String getFileName(String url, String contentDisposition) {
        String name = null;
        if (contentDisposition != null) {
            Matcher matcher = FILENAME.matcher(contentDisposition);
            // Only the first filename parameter is used. A filename*= parameter does not match,
            // because the * sits between the name and the =.
            if (matcher.find()) {
                // the name comes percent-encoded (UTF-8), as a header holds only ASCII
                name = Uri.decode(matcher.group(2) != null ? matcher.group(2) : matcher.group(1).trim());
            }
        }
        if (StringUtils.isEmpty(name) && url != null) {
            // Falls back to the URL path when the header gave nothing or decoded to an empty
            // string.
            String path = Uri.parse(url).getPath();
            if (path != null) {
                name = path;
            }
        }
        if (name != null) {
            // Keeps the text after the last / or \, so ../x.txt becomes x.txt. With neither
            // separator, the max is -1 and the whole name stays.
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        }
        // An empty result, e.g. from a URL path ending in /, becomes download.
        return StringUtils.isEmpty(name) ? "download" : name;
    }

    /**
     * dir中还不存在的文件：name已存在时依次试name(1).ext、name(2).ext…；不创建文件
     */
    public static File createUniqueFile(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name such as .nomedia whole, so the counter goes at its end
        // (.nomedia(1)); a.tar.gz splits into a.tar and .gz.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // The counter starts at 1 and has no upper bound; e.g. with a.pdf and a(1).pdf present it
        // returns a(2).pdf.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }

    /**
     * file://或媒体库content://的Uri对应的文件路径，无法取得时返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = null;
            // Queries the provider's DATA column; if the cursor has no row, path stays null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            return path;
        }
        // Uris with any other scheme, or with no scheme, give null.
        return null;
    }
}
