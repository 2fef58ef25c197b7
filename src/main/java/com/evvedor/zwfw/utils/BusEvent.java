/*
 * Immutable key and payload pair that MessageBus builds for each posted event. The package-private
 * constructor keeps creation inside this package.
 */
package com.evvedor.zwfw.utils;

/**
 * 事件总线上传递的事件
 */
public class BusEvent {

    private final String key;

    private final Object data;

    BusEvent(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    /**
     * 事件数据，可能为null
     */
    public Object getData() {
        return data;
    }
}
