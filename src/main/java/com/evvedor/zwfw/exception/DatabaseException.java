/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.evvedor.zwfw.exception;

/**
 * 统一数据库操作异常类
 */
public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }
}
