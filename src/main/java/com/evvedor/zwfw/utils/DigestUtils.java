/*
 * Hashes a string with SHA-256 over its UTF-8 bytes and renders the 32-byte result as 64
 * lower-case hex characters.
 */
package com.evvedor.zwfw.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * SHA-256 of the UTF-8 bytes, as lower-case hex.
     */
    public static String digest(String s) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(s.getBytes(Charset.forName("UTF-8")));
        StringBuilder builder = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking after the shift drops sign extension; e.g. byte -1 (0xff) gives indexes 15
            // and 15, so it is written as ff.
            builder.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return builder.toString();
    }
}
