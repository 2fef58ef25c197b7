/*
 * Saves fetched weather under the district code, then writes its version and lifetime under the
 * WEATHER cache type for the same key.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.model.Weather;

class WeatherSaveConsumer implements io.reactivex.functions.Consumer<Weather> {

  final WeatherFetchMapper mapper;

  WeatherSaveConsumer(WeatherFetchMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public void accept(Weather weather) {
    mapper.presenter.weatherDao.saveWeather(mapper.key, weather);
    mapper.presenter.versionDao.insertVersion(CacheType.WEATHER,
        mapper.key,
        weather.getVersion(),
        weather.getLivetime());
  }
}
