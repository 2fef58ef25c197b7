package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.DayFocus;

import io.reactivex.d_2;

final class FocusQuery implements io.reactivex.e<DayFocus> {

    final String areaCode;

    FocusQuery(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void a(d_2<DayFocus> e) {
        Request request = Request.create("servlet/local/","getFocus")
                .param("areacode",areaCode)
                .sign(ApiClient.options)
                .parser(new FocusParser(this))
                .subscribe(e);

        // Enqueued after subscribe(e), so the request already holds its emitter when CallManager
        // runs it.
        CallManager.getInstance().enqueue(request);
    }

}
