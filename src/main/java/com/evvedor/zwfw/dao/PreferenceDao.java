/*
 * Wraps one private SharedPreferences file, chosen by name at construction, with string get, put
 * and remove helpers that commit each change at once.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public abstract class PreferenceDao implements ManagedDao {

    private SharedPreferences preferences;

    public PreferenceDao(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @NonNull
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Gives null when the key is absent.
     */
    public String getStringOrNull(String key) {
        return getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its success result is ignored
        // here.
        editor.commit();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        editor.commit();
    }

}
