/*
 * Builds AES keys and encrypts or decrypts UTF-8 text with AES in CBC mode. Each result is framed
 * as Base64 of the IV followed by the ciphertext. Keys come either from a hex string via toKey or
 * from a seed string via generateKey, and encrypt and decrypt must be given the same key. decrypt
 * treats the first 16 decoded bytes as the IV, so it only accepts the layout that encrypt
 * produces.
 */
package com.evvedor.zwfw.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密；密文为 Base64(16字节随机IV + 密文)
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES block size; decrypt splits this many leading bytes off as the IV.
     */
    private static final int IV_LENGTH = 16;

    /**
     * 十六进制字符串转为 AES 密钥
     */
    public static Key toKey(String hex) {
        // Two hex digits per byte, and an odd trailing digit is ignored; e.g. 32 hex characters
        // give a 16-byte AES-128 key and 64 give AES-256. A non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new SecretKeySpec(bytes, "AES");
    }

    /**
     * 由种子生成 AES-128 密钥：SHA-256(seed) 的前16字节
     */
    public static Key generateKey(String seed) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        // Uses bytes 0 to 15 of the 32-byte digest, so the same seed always yields the same
        // 128-bit key.
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    public static String encrypt(Key key, String text) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Without parameters the cipher picks a random IV.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Reads back the IV the cipher chose, because decrypt needs it prepended to the output.
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        // Layout is IV then ciphertext; e.g. a 5-byte text pads to one 16-byte block, giving 32
        // bytes and 44 Base64 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(Key key, String base64) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            // Data shorter than IV_LENGTH makes the IvParameterSpec constructor throw
            // IllegalArgumentException, which is unchecked and not converted here.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
        } catch (InvalidAlgorithmParameterException e) {
            // A rejected IV parameter is rethrown as InvalidKeyException, so callers catch the
            // same checked exceptions as for encrypt.
            throw new InvalidKeyException(e);
        }
        // Decrypts only the bytes after the IV. A wrong key usually surfaces here as
        // BadPaddingException.
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }
}
