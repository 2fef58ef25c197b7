/*
 * Hands out one presenter per class, built through its no-argument constructor even when that
 * constructor is not public. Each instance is cached behind a weak reference, so an unused one can
 * be collected and then rebuilt on the next request.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PresenterFactory {
	private static Map<Class, WeakReference> instanceCache = new HashMap<>();

	@SuppressWarnings ("unchecked")
	public static <T extends CachedPresenterBase> T getOrCreate(Class<T> clazz) {
		T instance = null;
		// Lookup and creation share one lock on the factory class, so two threads cannot create
		// two instances of the same class at the same time.
		synchronized (PresenterFactory.class) {
			try {
				WeakReference<T> reference = instanceCache.get(clazz);
				if (reference != null)
					instance = reference.get();
				if (instance != null)
					return instance;

				Constructor<T> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				instance = constructor.newInstance();
				instanceCache.put(clazz, new WeakReference<>(instance));
			} catch (Exception e) {
				LogUtils.error("PersenterFactory", "创建{}失败：{}", clazz, e.getMessage());
			}
		}
		return instance;
	}
}
