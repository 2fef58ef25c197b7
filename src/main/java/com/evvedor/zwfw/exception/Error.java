package com.evvedor.zwfw.exception;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.utils.StringUtils;

/**
 * 系统错误消息
 */
public class Error extends Exception {
    /**
     * 错误代码，通常为 ErrorEnum 中已定义的错误
     */
    private String code;
    /**
     * 错误消息，用户看到的信息
     */
    private String msg;
    /**
     * 错误描述
     */
    private String desc;

    /**
     * Private, so instances come only from create. Inside this package the plain name Error means
     * this class, not java.lang.Error. The message is the code alone, or "code(desc)" when desc is
     * non-empty, e.g. "E1(timeout)".
     */
    private Error(String code, String msg, String desc) {
        super(StringUtils.isEmpty(desc) ? code : String.format("%s(%s)", code, desc));
        this.code = code;
        this.msg = msg;
        this.desc = desc;
    }

    /**
     * 根据 ErrorEnum 创建 Error
     * @param error ErrorEnum
     * @return 对应 ErrorEnum 的 Error
     */
    public static Error create(ErrorEnum error) {
        // The msg comes from the enum and desc is null, so getMessage() is just the enum name.
        return new Error(error.name(), error.getMsg(), null);
    }

    /**
     * 根据 code、msg、desc 创建 Error
     * @param code 错误代码，如果能匹配到 ErrorEnum，则使用 ErrorEnum 的 msg 字段
     * @param msg 错误信息
     * @param desc 错误描述
     * @return Error
     */
    public static Error create(String code, String msg, String desc) {
        Error error = new Error(code, msg, desc);
        try {
            // A code that matches an ErrorEnum name replaces the caller's msg. An unknown or null
            // code makes valueOf throw, and the catch keeps the given msg.
            error.msg = ErrorEnum.valueOf(code).getMsg();
        } catch (Exception e) {
        }
        return error;
    }

    /**
     * 尝试获取 msg，如果为 "" 或 null，则使用默认 msg
     * <pre>
     *     对于 Error 类型的异常，调用 getMsg。默认 msg 为 null 时，则调用 getMessage
     * </pre>
     * @param t 异常
     * @param defMsg 默认 msg
     * @return 获取的 msg 或默认 msg
     */
    public static String getErrorMsg(Throwable t, String defMsg) {
        String msg = null;
        if (t instanceof Error) {
            msg = ((Error) t).getMsg();
        }
        // An empty msg falls back to defMsg, then to getMessage(). When defMsg is null, t must not
        // be null.
        return StringUtils.isEmpty(msg) ? defMsg == null ? t.getMessage() : defMsg : msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 判断当前 Error 是否是 errorEnum
     */
    public boolean is(ErrorEnum errorEnum) {
        try {
            // A null errorEnum throws inside the try and yields false.
            return errorEnum.name().equals(code);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 表示 token 是否无效
     * @return token 是否无效
     */
    public boolean isTokenInvalid() {
        try {
            // The suffix match ignores case, so "USER_TOKEN_INVALID" counts. A null code yields
            // false.
            return code.toLowerCase().endsWith("token_invalid");
        } catch (Exception e) {
            return false;
        }
    }
}
