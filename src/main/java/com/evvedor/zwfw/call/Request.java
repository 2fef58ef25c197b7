/*
 * Carries one HTTP call from construction to delivery. RequestBuilder supplies the URL, config and
 * parameters, the converter turns the OkHttp response into a Result, and deliver pushes that
 * Result to the RxJava emitter. subscribe must run before deliver, because deliver uses the
 * emitter without a null check. Cancellation arrives from the emitter through
 * RequestCancelListener.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.ObservableEmitter;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Response;

public class Request<T> {

    public static RequestBuilder newBuilder(ServiceConfig config, int paramsType, String... paths) {
        return new RequestBuilder(config, paramsType, paths);
    }

    public static RequestBuilder newBuilder(String... paths) {
        // Uses the shared ServiceConfig and parameter type 2.
        return newBuilder(ServiceConfig.getInstance(), 2, paths);
    }

    private RequestBuilder builder;
    private ResponseConverter<T> parser;
    private Result<T> result;
    private ProgressListener progressListener;
    private ObservableEmitter<T> emitter;

    /**
     * Stays null until setCancelable runs; in that case cancelling only sets canceled.
     */
    Cancelable cancelable;

    /**
     * Set by RequestCancelListener. It is read by deliver, by the dispatch thread before
     * execution, and by FileResponseParser on socket errors.
     */
    boolean canceled;

    Request(RequestBuilder builder, ResponseConverter<T> parser) {
        this.builder = builder;
        this.parser = parser;
    }

    public Request<T> subscribe(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
        // From here on, disposing the observable marks this request canceled and aborts its
        // cancelable.
        this.emitter.setCancellable(new RequestCancelListener(this));
        return this;
    }

    public Request<T> setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public ServiceConfig getConfig() {
        return builder.config;
    }

    public void setError(ErrorEnum error) {
        result = new Result<T>(error);
    }

    public void setCancelable(Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Any exception from the converter, not only a failed parse, becomes illegal_response, so
     * deliver always has a Result.
     */
    public void parseResponse(Response response) {
        try {
            result = parser.convert(this, response);
        } catch (Exception e) {
            LogUtils.debug("Request", "response data parse error: {}", response);
            result = new Result<T>(ErrorEnum.illegal_response);
        }
    }

    public int getType() {
        return builder.type;
    }

    public String getUrl() {
        return builder.getUrl();
    }

    public Map<String,Object> getParams() throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return builder.getParams();
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Called from ResponseHandler. A canceled request emits nothing at all, so its subscriber gets
     * no terminal event.
     */
    void deliver() {
        if (!isCanceled()) {
            if (result.isSuccess()) {
                // A success with null data, such as a missing appids array, is reported as
                // no_data, because RxJava forbids emitting null.
                if (result.getData() == null) {
                    emitter.onError(Error.create(ErrorEnum.no_data));
                } else {
                    emitter.onNext(result.getData());
                    emitter.onComplete();
                }
            } else {
                emitter.onError(result.getError());
            }
        } else {
            LogUtils.info("Request", "request {} is canceled or has not emitter", this);
        }
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
