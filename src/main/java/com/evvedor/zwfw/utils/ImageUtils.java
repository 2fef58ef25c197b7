/*
 * Shrinks an image file so its longer side is at most 1280 px, writes it as a JPEG into the img
 * folder of the app cache and returns the new path. It first reads only the bounds to choose a
 * power-of-two sample size. It then decodes the subsampled bitmap, scales it exactly to the limit,
 * and finally compresses and frees it.
 */
package com.evvedor.zwfw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.evvedor.zwfw.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * 压缩后图片的最长边
     */
    private static final int MAX_SIZE = 1280;

    /**
     * JPEG quality on the 0 to 100 scale.
     */
    private static final int QUALITY = 80;

    /**
     * 缩小并以JPEG重新压缩图片，存入应用缓存目录
     *
     * @return 压缩后图片的路径
     */
    public static String compressImageToCache(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size only while the halved side would still be at least MAX_SIZE. For
        // a 4000 px image, 4000/2=2000 passes and 4000/4=1000 fails, so sampleSize 2 decodes a
        // side of about 2000 px.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded yields null here. The bounds pass then left the loop at
        // sampleSize 1.
        if (bitmap == null) {
            throw new IOException("无法读取图片" + path);
        }

        Matrix matrix = new Matrix();
        // Scaling applies only below 1, so small images are never enlarged; e.g. a 2000 px side
        // gives scale 0.64 and becomes 1280.
        float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the source itself, and that instance must not be recycled.
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        File dir = new File(AppManager.getContext().getCacheDir(), "img");
        dir.mkdirs();
        // The name combines the current time with the absolute hash of the source path, to keep
        // files from repeated calls apart.
        File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            // The stream is closed and the bitmap recycled even if compress throws.
            out.close();
            bitmap.recycle();
        }
        LogUtils.debug("ImageUtils", "图片{}压缩到{}", path, file);
        return file.getAbsolutePath();
    }
}
