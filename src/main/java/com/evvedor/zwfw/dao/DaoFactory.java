/*
 * Hands out one shared instance per DAO class, building it by reflection from its Context
 * constructor. The instance is cached under a weak reference, so a DAO that no caller holds can be
 * garbage collected and is rebuilt on the next request. The whole lookup runs under the class
 * lock.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class DaoFactory {
    // 以弱引用缓存DAO实例
    private static Map<Class, WeakReference> daoCache = new HashMap<>();

    /**
     * 获取DAO实例
     */
    public static <T extends ManagedDao> T getDao(Class<T> daoClass) {
        T dao = null;

        synchronized (DaoFactory.class) {

            try {
                WeakReference weakReference = daoCache.get(daoClass);

                if (weakReference != null) {
                    dao = (T) weakReference.get();
                }

                if (dao != null) {
                    return dao;
                }

                // The DAO constructors are package-private and marked @Keep, so they are reached
                // by reflection with setAccessible. Any failure is logged and null is returned.
                Constructor<T> daoConstructor = daoClass.getDeclaredConstructor(Context.class);
                daoConstructor.setAccessible(true);
                dao = daoConstructor.newInstance(AppManager.getContext());
                daoCache.put(daoClass, new WeakReference(dao));
            } catch (Exception e) {
                LogUtils.debug("DaoFactory", "创建{}失败：{}", daoClass, e.getMessage());
            }
        }
        return dao;
    }
}
