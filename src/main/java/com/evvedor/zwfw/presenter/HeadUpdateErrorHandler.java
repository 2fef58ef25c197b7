/*
 * Error handler for a user head picture update that logs each failure's message, then either
 * retries through the presenter with the same fileId or passes the failure on unchanged.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class HeadUpdateErrorHandler implements Function<Throwable, ObservableSource<Integer>> {
    final Integer fileId;
    final UserPresenter presenter;

    @Override
    public ObservableSource<Integer> apply(Throwable error) {
        // Logging comes before the branch, so every failure is recorded, whether or not it is
        // retried.
        LogUtils.error("UserPersenter", "updateUserHead：{}", error.getMessage());
        // Only a token-invalid Error is retried, via setHeadPicture with true; any other throwable is
        // re-emitted unchanged.
        if (error instanceof Error && ((Error) error).isTokenInvalid())
        {
            return presenter.setHeadPicture(fileId, true);
        }
        return Observable.error(error);
    }

    HeadUpdateErrorHandler(UserPresenter presenter, Integer fileId) {
        this.presenter = presenter;
        this.fileId = fileId;
    }
}
