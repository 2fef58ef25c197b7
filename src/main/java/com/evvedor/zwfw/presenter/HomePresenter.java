/*
 * Serves banners, day focus, weather, location and points of interest through one pattern: a
 * freshness Boolean, from needsUpdate or a forced true, is flat-mapped into a mapper that reads
 * the server or the local cache. The package-level cache loaders wrap DAO reads in Observables run
 * on the shared scheduler. The mapper, source and save classes reach the DAO fields through the
 * presenter they receive. The banner, day-focus and location loaders take a Throwable to pass on
 * to their source.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.dao.BannerDao;
import com.evvedor.zwfw.dao.DaoFactory;
import com.evvedor.zwfw.dao.DayFocusDao;
import com.evvedor.zwfw.dao.LocationDao;
import com.evvedor.zwfw.dao.PoiDao;
import com.evvedor.zwfw.dao.WeatherDao;
import com.evvedor.zwfw.model.Banners;
import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.model.DayFocus;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.PoiCategory;
import com.evvedor.zwfw.model.Weather;

import io.reactivex.Observable;

import java.util.List;

public class HomePresenter extends CachedPresenterBase {

  /**
   * Package-visible because helper classes here read and write through them, for example
   * BannerCacheSource and BannerSaveConsumer use bannerDao.
   */
  BannerDao bannerDao = DaoFactory.getDao(BannerDao.class);
  DayFocusDao dayFocusDao = DaoFactory.getDao(DayFocusDao.class);
  WeatherDao weatherDao = DaoFactory.getDao(WeatherDao.class);
  LocationDao locationDao = DaoFactory.getDao(LocationDao.class);
  PoiDao poiDao = DaoFactory.getDao(PoiDao.class);

  /**
   * Package-private constructor; instances are created inside this package.
   */
  HomePresenter() {

  }

  Observable<List<Poi>> loadPoisFromCache(Integer categoryId) {
    return Observable.create(new PoiListByIdSource(this, categoryId)).subscribeOn(scheduler);
  }

  Observable<Banners> loadBannersFromCache(String areacode, Throwable error) {
    return Observable.create(new BannerCacheSource(this, areacode, error)).subscribeOn(scheduler);
  }

  /**
   * No error parameter: WeatherCacheSource fails with no_data whenever nothing is cached.
   */
  final Observable<Weather> loadWeatherFromCache(String areacode) {
    return Observable.create(new WeatherCacheSource(this, areacode))
        .subscribeOn(scheduler);
  }

  /**
   * Same contract as loadBannersFromCache: a non-null error replaces no_data when nothing is cached.
   */
  Observable<DayFocus> loadDayFocusFromCache(String areacode, Throwable error) {
    return Observable.create(new DayFocusCacheSource(this, areacode, error)).subscribeOn(scheduler);
  }

  /**
   * Like the banner and day-focus loaders, it passes an error along, here to LocalLocationSource.
   */
  Observable<Location> loadLocationFromCache(String districtCode, Throwable error) {
    return Observable.create(new LocalLocationSource(this, districtCode, error))
        .subscribeOn(scheduler);
  }

  /**
   * 获取地理位置
   *
   * @param district 地区信息
   * @param forceRefresh
   */
  public Observable<Location> getLocation(District district, boolean forceRefresh) {
    // forceRefresh skips needsUpdate. The LOCAL check is keyed by the district's area code.
    return (forceRefresh ? Observable.just(true) : needsUpdate(CacheType.LOCAL, district.getAreacode()))
        .flatMap(new LocationFetcher(this, district));
  }

  /**
   * 获取分类下的POI列表
   *
   * @return POI列表
   */
  public Observable<List<Poi>> getPois(PoiCategory category) {
    // No forceRefresh option; the POI freshness check is keyed by the category id rather than an
    // area code.
    return needsUpdate(CacheType.POI, category.getId())
        .flatMap(new PoiListFetcher(this, category));
  }

  public Observable<List<Poi>> searchPois(String keyword) {
    // Searches the local POI store only; no freshness check or network request is involved.
    return Observable.create(new PoiListSource(this, keyword)).subscribeOn(scheduler);
  }

  /**
   * 获取横幅
   *
   * @param areacode 区划代码
   * @param forceRefresh 是否重新从服务器上加载
   */
  public Observable<Banners> getBanners(String areacode, boolean forceRefresh) {
    // Example: forceRefresh true yields just(true), so BannerFetchMapper goes to the server and
    // uses the cache only as an error fallback.
    return (forceRefresh ? Observable.just(true) : needsUpdate(CacheType.BANNER, areacode))
        .flatMap(new BannerFetchMapper(this, areacode));
  }

  public Observable<DayFocus> getDayFocus(String areacode, boolean forceRefresh) {
    return (forceRefresh ? Observable.just(true) : needsUpdate(CacheType.FOCUS, areacode))
        .flatMap(new DayFocusFetchMapper(this, areacode));
  }

  public Observable<Weather> getWeather(String districtCode, boolean forceRefresh) {
    // WeatherFetchMapper has no error fallback, so a failed weather request reaches the subscriber
    // even when cached weather exists.
    return (forceRefresh ? Observable.just(true) : needsUpdate(CacheType.WEATHER, districtCode))
        .flatMap(new WeatherFetchMapper(this, districtCode));
  }
}
