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

import io.reactivex.c_2;

import java.util.List;

/**
 * Home screen data. Each getter either fetches from the server and saves to the local store, or
 * reads that store, per area code.
 */
public class HomePresenter extends CachedPresenterBase {

  BannerDao bannerDao = DaoFactory.getDao(BannerDao.class);
  DayFocusDao dayFocusDao = DaoFactory.getDao(DayFocusDao.class);
  WeatherDao weatherDao = DaoFactory.getDao(WeatherDao.class);
  LocationDao locationDao = DaoFactory.getDao(LocationDao.class);
  PoiDao poiDao = DaoFactory.getDao(PoiDao.class);

  HomePresenter() {

  }

  c_2<List<Poi>> fetchPois(Integer categoryId) {
    return c_2.a(new PoiListByIdSource(this, categoryId)).b(scheduler);
  }

  /**
   * error, when non-null, is what an empty cache reports. A null error gives no_data instead.
   */
  c_2<Banners> fetchBanners(String areacode, Throwable error) {
    return c_2.a(new BannerCacheSource(this, areacode, error)).b(scheduler);
  }

  final c_2<Weather> loadWeatherFromCache(String areacode) {
    return c_2.a(new WeatherCacheSource(this, areacode))
        .b(scheduler);
  }

  /**
   * Same contract as fetchBanners: a non-null error replaces no_data when nothing is cached.
   */
  c_2<DayFocus> fetchDayFocus(String areacode, Throwable error) {
    return c_2.a(new DayFocusCacheSource(this, areacode, error)).b(scheduler);
  }

  c_2<Location> fetchLocation(String districtCode, Throwable error) {
    return c_2.a(new LocalLocationSource(this, districtCode, error))
        .b(scheduler);
  }

  /**
   * 获取地理位置
   *
   * @param district 地区信息
   * @param forceRefresh
   */
  public c_2<Location> getLocation(District district, boolean forceRefresh) {
    // forceRefresh skips isCacheValid. The LOCAL check is keyed by the district's area code.
    return (forceRefresh ? c_2.a(true) : isCacheValid(CacheType.LOCAL, district.getAreacode()))
        .a(new LocationFetcher(this, district));
  }

  /**
   * 获取分类下的POI列表
   *
   * @return POI列表
   */
  public c_2<List<Poi>> getPois(PoiCategory category) {
    // The POI cache is checked per category id. There is no force flag, so a refresh depends only
    // on that check.
    return isCacheValid(CacheType.POI, category.getId())
        .a(new PoiListFetcher(this, category));
  }

  public c_2<List<Poi>> getPoisByDistrict(String districtCode) {
    // Reads only poiDao. There is no server call and no version check.
    return c_2.a(new PoiListSource(this, districtCode)).b(scheduler);
  }

  /**
   * 获取横幅
   *
   * @param areacode 区划代码
   * @param forceRefresh 是否重新从服务器上加载
   */
  public c_2<Banners> getBanners(String areacode, boolean forceRefresh) {
    // true from either side makes BannerFetchMapper call the server.
    return (forceRefresh ? c_2.a(true) : isCacheValid(CacheType.BANNER, areacode))
        .a(new BannerFetchMapper(this, areacode));
  }

  public c_2<DayFocus> getDayFocus(String areacode, boolean forceRefresh) {
    // Same pattern as getBanners, using the FOCUS cache type.
    return (forceRefresh ? c_2.a(true) : isCacheValid(CacheType.FOCUS, areacode))
        .a(new DayFocusFetchMapper(this, areacode));
  }

  public c_2<Weather> getWeather(String districtCode, boolean forceRefresh) {
    // Same pattern, but a failed weather fetch has no cache fallback in WeatherFetchMapper.
    return (forceRefresh ? c_2.a(true) : isCacheValid(CacheType.WEATHER, districtCode))
        .a(new WeatherFetchMapper(this, districtCode));
  }
}
