/*
 * When subscribed, builds a request to servlet/app/generateTicket that carries the token as a
 * type-1 parameter, binds it to the emitter and enqueues it on CallManager. TicketResponseParser
 * decrypts the reply (mode 1) and emits its st field.
 */
package com.evvedor.zwfw.call;

import io.reactivex.ObservableEmitter;

final class CertificateRequest implements io.reactivex.ObservableOnSubscribe<String> {

    final String token;

    CertificateRequest(String token) {
        this.token = token;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        Request<String> request = Request.newBuilder("servlet/app/", "generateTicket")
                .addParam("token", token, 1)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new TicketResponseParser(this, 1))
                .subscribe(emitter);
        CallManager.getInstance().enqueue(request);
    }
}
