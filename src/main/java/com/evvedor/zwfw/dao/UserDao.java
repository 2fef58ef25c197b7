/*
 * Holds the signed-in user, an encrypted session value, a cached location string and a device id
 * in the "user_data" preference store. The user is kept as fastjson text under "user" and written
 * with a synchronous commit. The session is encrypted with AesCipher before storage and decrypted
 * when read. The device id is computed once and then cached.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.AesCipher;
import com.evvedor.zwfw.utils.DigestUtils;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;

import java.security.NoSuchAlgorithmException;

/**
 * 存放用户信息
 */
public class UserDao extends PreferenceDao {
    private String androidId = "";

    @Keep
    UserDao(Context context) {
        super(context, "user_data");
        // androidId is read once, at construction, and feeds both the device id digest and its
        // fallback.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 保存用户信息
     */
    public void saveUser(User user) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("user", JSONObject.toJSONString(user));
        editor.commit();
    }

    /**
     * 保存session id
     */
    public void saveSession(String session) {
        try {
            // If encryption throws, the error is only logged and the stored session stays as it
            // was.
            String encrypted = AesCipher.encrypt(AesCipher.generateKey("SESSION_KEY_PLACEHOLDER"), session);
            putString("session", encrypted);
        } catch (Exception e) {
            LogUtils.debug("UserDao", "加密session失败", e);
        }
    }

    /**
     * 获取设备ID
     */
    public String getDeviceId() {
        String deviceId = getStringOrNull("deviceid");
        // The first call builds a string from manufacturer, brand, model, device, serial and
        // androidId and stores its digest. Later calls return the stored id even if any of these
        // values change.
        if (StringUtils.isEmpty(deviceId)) {
            String deviceInfo = Build.MANUFACTURER + "/" + Build.BRAND + "/" + Build.MODEL + "/" +
                    Build.DEVICE + "/" + Build.SERIAL + "/" + androidId;
            try {
                deviceId = DigestUtils.digest(deviceInfo);
                putString("deviceid", deviceId);
            } catch (NoSuchAlgorithmException e) {
                LogUtils.debug("getDeviceID", "生成设备ID失败，使用系统ID");
                // The fallback is not saved, so the next call tries the digest again.
                deviceId = androidId;
            }
        }

        return deviceId;
    }


    /**
     * 清除session
     */
    public void clearSession() {
        remove("session");
    }

    /**
     * 获取session
     */
    public String getSession() {
        String session = null;

        String encrypted = getStringOrNull("session");
        // Null is returned when no session is stored or when decryption throws.
        if (!StringUtils.isEmpty(encrypted)) {
            try {
                session = AesCipher.decrypt(AesCipher.generateKey("SESSION_KEY_PLACEHOLDER"), encrypted);
            } catch (Exception e) {
                LogUtils.debug("UserDao", "解密session失败", e);
            }
        }

        return session;
    }

    /**
     * 保存位置信息
     */
    public void saveLocation(String location) {
        putString("location", location);
    }

    /**
     * 清除用户信息
     */
    public void clearUser() {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Only the user entry is removed; the session, location and device id stay.
        editor.remove("user");
        editor.commit();
    }

    /**
     * 获取保存的用户信息
     */
    public User getUser() {
        // Read directly with a null default rather than through getStringOrNull.
        String userString = getPreferences().getString("user", null);
        User user;

        if (userString != null)
            user = JSONObject.parseObject(userString, User.class);
        else
            user = null;

        return user;
    }

    /**
     * 获取缓存的位置信息
     */
    public String getCachedLocation() {
        return getStringOrNull("location");
    }
}
