/*
 * Immutable name, value and type for one request parameter; the value must be Serializable, which
 * File is.
 */
package com.evvedor.zwfw.call;

import java.io.Serializable;

/**
 * 请求参数；type 为1时参数加密后传递，File 类型的值作为文件上传
 */
class RequestParam {

    private final String name;
    private final Serializable value;
    private final int type;

    RequestParam(String name, Serializable value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
