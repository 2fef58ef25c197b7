package com.evvedor.zwfw.call;

import com.evvedor.zwfw.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class RequestCallback implements Callback {

    final CallManager manager;
    final Request request;

    RequestCallback(CallManager manager, Request request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A cancelled call only gives back its permit (deliver ignores it); any other failure is
        // delivered as ErrorEnum.connect_error.
        if (!call.isCanceled()) {
            LogUtils.debug("CallManager", "http request error", e);
            request.setError(ErrorEnum.connect_error);
        }
        manager.releaseAndDeliver(request);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx status skips parsing, closes the response and becomes ErrorEnum.server_error;
        // both branches then pass the request to releaseAndDeliver.
        if (response.isSuccessful()) {
            LogUtils.error("CallManager", "http respnse:{}", response);
            request.parseResponse(response);
        } else {
            LogUtils.error("CallManager", "http respnse failed:{}", response);
            request.setError(ErrorEnum.server_error);
            response.close();
        }
        manager.releaseAndDeliver(request);
    }
}
