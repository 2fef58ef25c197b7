package com.evvedor.zwfw.utils;

/**
 * 事件处理接口
 */
public interface EventHandler {

    /**
     * 处理事件
     *
     * @return true表示事件已处理完，不再交给后面的监听者
     */
    boolean handle(BusEvent event);
}
