/*
 * On subscribe, queues a getUser request with the token as a type 1, encrypted parameter and emits
 * the User that UserInfoParser builds from the reply.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.User;

import io.reactivex.ObservableEmitter;

final class UserInfoObservable implements io.reactivex.ObservableOnSubscribe<User> {

    final String token;

    UserInfoObservable(String token) {
        this.token = token;
    }

    @Override
    public void subscribe(ObservableEmitter<User> emitter) {
        Request<User> request = Request.newBuilder("servlet/app/", "getUser")
                .addParam("token", token, 1)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new UserInfoParser(1))
                .subscribe(emitter);
        CallManager.getInstance().enqueue(request);
    }
}
