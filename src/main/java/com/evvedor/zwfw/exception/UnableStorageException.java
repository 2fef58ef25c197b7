/*
 * Checked exception that only forwards its message string to Exception.
 */
package com.evvedor.zwfw.exception;

public class UnableStorageException extends Exception {
    public UnableStorageException(String msg) {
        super(msg);
    }
}
