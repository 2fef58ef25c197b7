/*
 * Rx step that resolves a Uri to a file path with FileUtils.getPath, decodes a QR code from that
 * file and returns the decoded text.
 */
package com.evvedor.zwfw.view;

import android.net.Uri;

import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.view.qrcode.decode.QrCodeDecoder;

import io.reactivex.functions.Function;

class QrCodeUriDecoder implements Function<Uri, String> {

    final CaptureActivity activity;

    QrCodeUriDecoder(CaptureActivity activity){
        this.activity = activity;
    }

    @Override
    public String apply(Uri uri) {
        return QrCodeDecoder.decode(FileUtils.getPath(activity.getApplicationContext(), uri));
    }
}
