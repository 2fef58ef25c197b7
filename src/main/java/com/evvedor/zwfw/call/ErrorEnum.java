/*
 * Fixed client-side error codes; e.g. CallManager uses unknown when a request cannot be built.
 */
package com.evvedor.zwfw.call;

/**
 * 客户端错误代码，msg 为用户看到的信息
 */
public enum ErrorEnum {
    connect_error("网络连接失败，请检查网络设置"),
    server_error("服务器繁忙，请稍后再试"),
    illegal_response("服务器返回数据异常"),
    no_data("暂无数据"),
    request_cancel("请求已取消"),
    file_not_exist("文件不存在"),
    session_notexist("您还未登录或登录已失效，请重新登录"),
    unknown("未知错误");

    private final String msg;

    ErrorEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
