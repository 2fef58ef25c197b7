/*
 * ServiceConfig whose values only package code can add, through put.
 */
package com.evvedor.zwfw.call;

/**
 *
 * 接口调用配置类
 */
public class MutableServiceConfig extends ServiceConfig {

    MutableServiceConfig() {
        super();
    }

    final void put(String key, String value) {
        values.put(key, value);
    }
}
