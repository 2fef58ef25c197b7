/*
 * Classifies a URL string by its scheme into one of three kinds the app handles, or returns null
 * for anything else. The instance only carries the resulting Scheme.
 */
package com.evvedor.zwfw.utils;

import android.net.Uri;

/**
 * 应用可处理的URL
 */
public class CustomUrl {

    public enum Scheme {
        /**
         * intent:地址
         */
        intent,
        /**
         * http://与https://
         */
        http,
        /**
         * file://
         */
        file
    }

    private final Scheme scheme;

    private CustomUrl(Scheme scheme) {
        this.scheme = scheme;
    }

    /**
     * 解析URL，协议不能处理时返回null
     */
    public static CustomUrl parse(String url) {
        // Surrounding whitespace is trimmed before parsing. A null url throws
        // NullPointerException.
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }
        // Lower-cased so HTTPS, Http and https all map to Scheme.http.
        scheme = scheme.toLowerCase();
        if ("intent".equals(scheme)) {
            return new CustomUrl(Scheme.intent);
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            return new CustomUrl(Scheme.http);
        } else if ("file".equals(scheme)) {
            return new CustomUrl(Scheme.file);
        }
        return null;
    }

    public Scheme getScheme() {
        return scheme;
    }
}
