/*
 * At subscribe time, asks the version store whether the cache entry for one type and key needs
 * updating, and emits that single Boolean before completing; needsUpdate in the base presenter
 * wraps it.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DataVersion.CacheType;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class CacheValidityEmitter implements ObservableOnSubscribe<Boolean> {

	@Override
	public void subscribe(ObservableEmitter<Boolean> emitter) {
		emitter.onNext(this.owner.versionDao.needsUpdate(this.cacheType, this.cacheKey));
        emitter.onComplete();
	}
	
	CacheValidityEmitter(CachedPresenterBase cachedPresenterBase, CacheType cacheType, Object key) {
        this.owner = cachedPresenterBase;
        this.cacheType = cacheType;
        this.cacheKey = key;
    }

    final CachedPresenterBase owner;
    final CacheType cacheType;
    final Object cacheKey;
}
