/*
 * Serves districts from the local store and the remote API, choosing between them by cache
 * staleness. loadDistrict and loadSubareas first ask needsUpdate for the AREA cache entry, then
 * hand that Boolean to a switch function that picks remote or local. loadDistrictTree tries the
 * local store first, goes remote on a miss, and attaches subareas when they are absent. Local
 * reads subscribe on the single-thread scheduler set up by the base class.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.dao.DaoFactory;
import com.evvedor.zwfw.dao.DistrictDao;
import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.Observable;

import java.util.List;

public class DistrictPresenter extends CachedPresenterBase
{
	DistrictPresenter() {
	       this.districtDao = DaoFactory.getDao(DistrictDao.class);
	}

    Observable<List<District>> loadSubDistricts(Integer parentId)
    {
        return Observable.create(new DistrictCacheSource(this, parentId)).subscribeOn(this.scheduler);
    }

    final Observable<District> loadCachedDistrict(String code)
    {
        return Observable.create(new DistrictByCodeEmitter(this, code)).subscribeOn(scheduler);
    }
    
    final Observable<District> loadRemoteDistrict(String code)
    {
        // observeOn moves remote results onto the shared scheduler before DistrictSaveConsumer
        // runs, so its work happens on that thread, not the one the API call emits on.
        return ApiClient.getDistrict(AppManager.getContext().getString(R.string.root_district_code), code).observeOn(scheduler).doOnNext(new DistrictSaveConsumer(this));
    }

    public Observable<District> loadRootDistrict()
    {
        // An empty cached location falls back to the root district code resource, so loadDistrict
        // is always given some code.
        String districtCode = PresenterFactory.getOrCreate(UserPresenter.class).getCachedLocation();
    	return loadDistrict(StringUtils.isEmpty(districtCode)
                ? AppManager.getContext().getString(R.string.root_district_code) : districtCode);
    }
    
    public Observable<List<District>> loadSubareas(District district)
    {
        return needsUpdate(CacheType.AREA, district.getAreacode()).flatMap(new DistrictSubareaLoader(this, district));
    }

    public Observable<District> loadDistrict(String code)
    {
        return needsUpdate(CacheType.AREA, code).flatMap(new DistrictLoaderSwitch(this, code));
    }

    public Observable<District> findLocalDistrict(String districtCode)
    {
        return Observable.create(new DistrictByNameEmitter(this, districtCode)).subscribeOn(scheduler);
    }
    
    public Observable<District> loadDistrictTree(String districtCode)
    {
        return findLocalDistrict(districtCode).onErrorResumeNext(new RemoteDistrictFallback(this, districtCode)).flatMap(new SubareaLoader(this));
    }

    DistrictDao districtDao;
}
