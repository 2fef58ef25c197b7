/*
 * Filter step of checkUpdate: passes the server's version on only when it is newer, and otherwise
 * fails the chain with a version_latest error so no download starts.
 */
package com.evvedor.zwfw;

import com.evvedor.zwfw.exception.Error;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

//只放过比当前版本新的版本
class NewerVersionFunction implements Function<VersionManager.Version, ObservableSource<VersionManager.Version>> {
    final int versionCode;

    NewerVersionFunction(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public ObservableSource<VersionManager.Version> apply(VersionManager.Version version) {
        // A null code counts as not newer; e.g. installed 5 and server 5 gives the error, while
        // server 6 passes.
        if (version.getCode() != null && version.getCode() > versionCode) {
            return Observable.just(version);
        }
        return Observable.error(Error.create("version_latest", "已是最新版", null));
    }
}
