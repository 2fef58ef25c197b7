package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.MessageFragment;

import io.reactivex.d_2;

final class MessageQuery implements io.reactivex.e<MessageFragment> {

    final String token;
    final long fromTime;
    final long toTime;

    MessageQuery(String token, long from, long to){
        this.token = token;
        fromTime = from;
        toTime = to;
    }

    @Override
    public void a(d_2<MessageFragment> e) {
        // Only token uses the three-argument param with 1; fromtime and totime are sent as given,
        // with no check that from precedes to.
        Request request = Request.create("servlet/pubapp/","loadMsg")
                .param("token",token,1)
                .param("fromtime",fromTime)
                .param("totime",toTime)
                .sign(ApiClient.options)
                .parser(new MessageParser(this,1))
                .subscribe(e);

        CallManager.getInstance().enqueue(request);
    }

}
