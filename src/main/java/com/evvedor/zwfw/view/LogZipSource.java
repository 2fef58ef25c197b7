/*
 * Packs one log file into a new zip in the cache directory, emits the zip's absolute path once,
 * then completes. The zip name carries the time from TimeFormatter.formatNow(), and the archive
 * holds a single entry named after the source file.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.TimeFormatter;

import io.reactivex.ObservableEmitter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class LogZipSource implements io.reactivex.ObservableOnSubscribe<String>{
    final FeedbackActivity activity;
    final File file;

    LogZipSource(FeedbackActivity activity, File file){
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws IOException {
        ZipOutputStream zipOutputStream = null;
        BufferedInputStream inputStream = null;
        File zipFile = new File(activity.getCacheDir(), "log_" + TimeFormatter.formatNow()+".zip");
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
            inputStream = new BufferedInputStream(new FileInputStream(file), 1024);
            byte[] bytes = new byte[1024];
            int count;
            // Copies in 1024-byte chunks. read returns -1 at end of file, and the last chunk may
            // hold fewer bytes, which is why write is given count.
            while ((count = inputStream.read(bytes)) != -1) {
                zipOutputStream.write(bytes, 0, count);
            }
            zipOutputStream.flush();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached only when the copy succeeded. An IOException from the try propagates instead,
        // and Rx turns it into onError.
        emitter.onNext(zipFile.getAbsolutePath());
        emitter.onComplete();
    }
}
