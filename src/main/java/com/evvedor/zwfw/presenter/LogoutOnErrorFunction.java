package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.MessageBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class LogoutOnErrorFunction implements Function<Throwable, ObservableSource<String>> {

	@Override
	public ObservableSource<String> apply(Throwable error) {
		// Connection errors keep the session and are re-emitted; any other failure clears local
		// data and posts "logout" before returning Observable.empty().
		if (error instanceof Error
                && ((Error) error).is(ErrorEnum.connect_error))
        {
            return Observable.error(error);
        }
        else {
            presenter.clearLocal();
            MessageBus.postEvent("logout");
            return Observable.empty();
        }
	}
	
	LogoutOnErrorFunction(UserPresenter presenter) {
        this.presenter = presenter;
    }

    final UserPresenter presenter;

}
