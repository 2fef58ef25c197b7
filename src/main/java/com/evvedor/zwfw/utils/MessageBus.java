/*
 * Keeps a static map from event key to an ordered list of listeners, each tagged with the subKey
 * of whoever registered it. postEvent copies the list under the map's lock, then calls handlers
 * outside it and stops at the first that returns true. addListener and removeListeners edit the
 * lists under the same lock.
 */
package com.evvedor.zwfw.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件总线：按事件key登记监听者，subKey标识登记者以便移除。
 * 事件在发送者的线程上按登记顺序同步交给监听者。
 */
public class MessageBus {

    private static final String tag = "MessageBus";

    /**
     * Guarded by synchronizing on the map itself. The lists are never handed out, only copied.
     */
    private static final Map<String, List<Listener>> listeners = new HashMap<>();

    public static void postEvent(String key) {
        postEvent(key, null);
    }

    public static void postEvent(String key, Object data) {
        List<Listener> targets;
        synchronized (listeners) {
            List<Listener> list = listeners.get(key);
            // The copy lets handlers add or remove listeners during delivery without a
            // ConcurrentModificationException; such changes apply from the next post.
            targets = list == null ? new ArrayList<Listener>() : new ArrayList<>(list);
        }
        LogUtils.debug(tag, "事件{}，监听者{}个", key, targets.size());
        BusEvent event = new BusEvent(key, data);
        for (Listener listener : targets) {
            if (listener.handler.handle(event)) {
                break;
            }
        }
    }

    public static void addListener(String key, String subKey, EventHandler handler) {
        synchronized (listeners) {
            List<Listener> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
            }
            // Duplicates are allowed. Registering the same subKey twice delivers twice until
            // removeListeners drops both.
            list.add(new Listener(subKey, handler));
        }
    }

    /**
     * 移除事件key下以subKey登记的所有监听者
     */
    public static void removeListeners(String key, String subKey) {
        synchronized (listeners) {
            List<Listener> list = listeners.get(key);
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    // Iterates backwards so removals do not shift unvisited indexes. Registered
                    // subKeys must be non-null, because equals is called on them.
                    if (list.get(i).subKey.equals(subKey)) {
                        list.remove(i);
                    }
                }
                // Empty lists are dropped, so a key with no listeners leaves no entry in the map.
                if (list.isEmpty()) {
                    listeners.remove(key);
                }
            }
        }
    }

    private static class Listener {
        final String subKey;
        final EventHandler handler;

        Listener(String subKey, EventHandler handler) {
            this.subKey = subKey;
            this.handler = handler;
        }
    }
}
