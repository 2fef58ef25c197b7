/*
 * Read-only view of a key-value map, plus a shared singleton filled from Android string resources
 * with the host, service code, service password and encryption key. RequestBuilder, ParamsBuilder,
 * SignedParamsBuilder and ResponseParser read those keys.
 */
package com.evvedor.zwfw.call;

import android.content.res.Resources;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.zhuji.R;

import java.util.HashMap;
import java.util.Map;

public class ServiceConfig {

    private static volatile MutableServiceConfig instance;

    protected Map<String, Object> values = new HashMap<>();

    ServiceConfig() {
    }

    public static MutableServiceConfig getInstance() {
        if (instance == null) {
            synchronized (ServiceConfig.class) {
                if (instance == null) {
                    // The first call needs AppManager.getContext() to be usable; the values stay
                    // fixed after that.
                    Resources resources = AppManager.getContext().getResources();
                    // Published only once filled, so no other thread sees it without its values.
                    MutableServiceConfig config = new MutableServiceConfig();
                    config.put("servicehost", resources.getString(R.string.idm_host));
                    config.put("servicecode", resources.getString(R.string.servicecode));
                    config.put("servicepwd", resources.getString(R.string.servicepwd));
                    config.put("encrypthexkey", resources.getString(R.string.encrypthexkey));
                    instance = config;
                }
            }
        }
        return instance;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Non-string values are returned through toString. A missing key or a null value gives
     * defaultValue, and getString uses null as that default.
     */
    public String get(String key, String defaultValue) {
        Object obj = get(key);
        return obj != null ? obj.toString() : defaultValue;
    }

    public String getString(String key) {
        return get(key, null);
    }
}
