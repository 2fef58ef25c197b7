package com.evvedor.zwfw.call;

import android.support.annotation.NonNull;

import okhttp3.Response;

public interface ResponseConverter<T> {

    /**
     * Implementations return a Result for every outcome, errors included, and never null.
     */
    @NonNull
    Result<T> convert(Request<T> request, Response response);

}
