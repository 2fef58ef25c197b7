/*
 * Base for presenters with cached data, holding a scheduler and the version store; needsUpdate
 * gives a deferred Boolean that callers flatMap into fetch or cache paths.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.dao.DaoFactory;
import com.evvedor.zwfw.dao.DataVersionDao;
import com.evvedor.zwfw.model.DataVersion.CacheType;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public abstract class CachedPresenterBase {

	
	protected Scheduler scheduler;
	
	protected DataVersionDao versionDao;
	
	protected Observable<Boolean> needsUpdate(CacheType cacheType, Object key)
	{
		return Observable.create(new CacheValidityEmitter(this, cacheType, key)).subscribeOn(scheduler);
	}
	
	public CachedPresenterBase() {
		// Schedulers.single uses one shared worker thread, so work subscribed on this scheduler
		// runs one task at a time, in order.
		this.scheduler = Schedulers.single();
		this.versionDao = DaoFactory.getDao(DataVersionDao.class);
	}
}
