/*
 * Filters and orders App lists, and builds the reactive pipelines that load apps from the server
 * or the local cache. Each public getter that checks freshness passes the Boolean from
 * needsUpdate, or a forced true, into a mapper object that receives this presenter. That check is
 * keyed by the root district code read from resources, never by the requested district, app code
 * or ids. The package-level fetch and load methods move their work onto the shared scheduler. The
 * two static helpers are pure list operations that use no presenter state.
 */
package com.evvedor.zwfw.presenter;

import android.support.annotation.NonNull;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.dao.AppDao;
import com.evvedor.zwfw.dao.DaoFactory;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.utils.PlaceholderUtils;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选出可见的应用，并根据showtype重新排序（部分应用showtype为1时，显示在前面，然后再根据应用在传入列表中的顺序进行排序）
 */
public class AppListFilter extends CachedPresenterBase {
    /**
     * Obtained from DaoFactory when the presenter is built; package-visible so helper objects
     * given this presenter can reach it.
     */
    AppDao appDao = DaoFactory.getDao(AppDao.class);

    /**
     * Package-private, so instances are created from inside this package.
     */
    AppListFilter() {
    }

    /**
     * 根据code对应用进行筛选
     *
     * @param allApps
     * @param code
     */
    public static List<App> filterAppsByCodes(List<App> allApps, String code) {
        List<String> codeList = PlaceholderUtils.splitByThree(code);
        List<App> result = new ArrayList<>();
        // Keeps allApps' order and tests each app against the whole split list, so a code repeated
        // in the input does not add an app twice, and apps whose code is absent are dropped.
        for (App app : allApps) {
            if (codeList.indexOf(app.getCode()) >= 0) {
                result.add(app);
            }
        }

        return result;
    }

    /**
     * 根据showtype重新排序（部分应用showtype为1时，显示在前面，然后再根据应用在传入列表中的顺序进行排序
     *
     * @param showApps
     * @param sortOrder
     */
    public static List<App> sortAppsByShowType(List<App> showApps, List<Integer> sortOrder) {
        // Example with sortOrder [7, 3, 5] and apps A(id 3), B(id 9, SHOW_FIXED), C(id 7), D(id
        // 4): B goes straight to ret, C fills slot 0, A slot 1, D has no slot and is dropped, slot
        // 2 stays null, giving [B, C, A].
        App[] sortedApps;
        List<App> ret = new ArrayList<>();
        // Without an order list, fixed apps come first and default apps follow, each group in
        // input order; apps whose showtype is null or any other value are left out.
        if (sortOrder == null) {
            List<App> tmpList = new ArrayList<>();
            for (App app : showApps) {
                Integer showtype = app.getShowtype();
                if (showtype != null) {
                    if (showtype == App.SHOW_FIXED) {
                        ret.add(app);
                    } else if (showtype == App.SHOW_DEFAULT) {
                        tmpList.add(app);
                    }
                }
            }
            ret.addAll(tmpList);
        } else {
            sortedApps = new App[sortOrder.size()];
            // 有两部分顺序需要排序：
            // 1、showtype=1的应用，优先显示在最前面
            // 2、排序清单中显示的，按照排序清单的顺序显示
            for (App app : showApps) {
                Integer showtype = app.getShowtype();
                if (showtype != null && showtype == App.SHOW_FIXED) {
                    ret.add(app);
                    continue;
                }
                // indexOf gives the first position of the id; if two apps share an id the later
                // one overwrites the slot, and apps whose id is not listed are dropped.
                int index = sortOrder.indexOf(app.getId());
                if (index >= 0) {
                    sortedApps[index] = app;
                }
            }

            // Slots for ids that matched no app stay null and are skipped here.
            for (App app : sortedApps) {
                if (app != null) {
                    ret.add(app);
                }
            }
        }

        return ret;
    }

    /**
     * The response is observed on the presenter's scheduler and handed to AppsCacheConsumer before
     * AppListExtractor maps it, so that side effect runs ahead of the list being emitted.
     */
    final Observable<List<App>> fetchAppsByDistrict(String districtCode) {
        return ApiClient.getApps(districtCode)
            .observeOn(scheduler)
            .doOnNext(new AppsCacheConsumer(this, districtCode))
            .map(new AppListExtractor(this));
    }

    /**
     * Observable.create is lazy, so the cache is read only when subscribed, and then on the
     * scheduler.
     */
    final Observable<List<App>> loadAppsFromCache(String districtCode) {
        return Observable.create(new AppListEmitter(this, districtCode))
                .subscribeOn(scheduler);
    }

    final Observable<App> loadAppFromCache(@NonNull String appcode) {
        return Observable.create(new AppLocalSource(this, appcode))
        .subscribeOn(scheduler);
    }

    /**
     * 获取应用
     *
     * @param appcode
     */
    public Observable<App> getApp(@NonNull String appcode) {
        // The freshness check uses the root district code; the requested app code is only passed
        // on to AppLookupFunction.
        String rootareacode = AppManager.getContext().getString(R.string.root_district_code);
        return needsUpdate(CacheType.APP, rootareacode)
                    .flatMap(new AppLookupFunction(this, rootareacode, appcode));
    }

    /**
     * 加载地区的应用清单
     *
     * @param districtCode
     */
    public Observable<List<App>> getApps(String districtCode, boolean forceRefresh) {
        String rootDistCode = AppManager.getContext().getString(R.string.root_district_code);
        // forceRefresh replaces the needsUpdate result with a constant true; AppListFetcher gets
        // the root code used for the check and districtCode for the data.
        return (forceRefresh ? Observable.just(true) : needsUpdate(CacheType.APP, rootDistCode))
                .flatMap(new AppListFetcher(this, rootDistCode, districtCode));
    }

    /**
     * 获取特定ID的应用清单。
     *
     * @param showApps APP ID清单
     * @return 应用清单
     */
    public Observable<List<App>> getAppsByIds(List<Integer> showApps, boolean forceRefresh) {
        String areacode = AppManager.getContext().getString(R.string.root_district_code);
        // As in getApps, forceRefresh skips the check; the id list goes to AppsRefreshFunction
        // unchanged.
        return (forceRefresh ? Observable.just(true): needsUpdate(CacheType.APP, areacode)).
                flatMap(new AppsRefreshFunction(this, areacode, showApps));
    }

    Observable<List<App>> fetchAppsByIds(List<Integer> ids) {
        return Observable.create(new AllAppsLoader(this, ids))
                .subscribeOn(scheduler);
    }

    /**
     * 根据名称查找应用
     *
     * @param name
     */
    public Observable<List<App>> getCachedApps(String name) {
        // No subscribeOn here, so AppsByNameLoader runs on whichever thread subscribes.
        return Observable.create(new AppsByNameLoader(this, name));
    }
}
