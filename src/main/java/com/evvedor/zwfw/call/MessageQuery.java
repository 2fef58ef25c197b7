package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.MessageFragment;

import io.reactivex.ObservableEmitter;

final class MessageQuery implements io.reactivex.ObservableOnSubscribe<MessageFragment> {

    final String token;
    final long fromTime;
    final long toTime;

    MessageQuery(String token, long from, long to){
        this.token = token;
        fromTime = from;
        toTime = to;
    }

    @Override
    public void subscribe(ObservableEmitter<MessageFragment> e) {
        // Only token uses the three-argument addParam with 1; fromtime and totime are sent as given,
        // with no check that from precedes to.
        Request request = Request.newBuilder("servlet/pubapp/","loadMsg")
                .addParam("token",token,1)
                .addParam("fromtime",fromTime)
                .addParam("totime",toTime)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new MessageParser(this,1))
                .subscribe(e);

        CallManager.getInstance().enqueue(request);
    }

}
