/*
 * Holds either data or an Error. Only the data constructor sets success, so a Result built from
 * null data still counts as a success; Request.deliver then turns it into no_data.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.exception.Error;

public class Result<T> {

    private boolean success;
    private Error error;
    private T data;

    public Result(ErrorEnum error) {
        this(Error.create(error));
    }

    public Result(Error error) {
        this.error = error;
    }

    public Result(T data) {
        this.success = true;
        this.data = data;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public Error getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
