/*
 * Maps the freshness flag to a weather source: true fetches from the server and saves on the
 * presenter's scheduler, false reads the cache. Neither branch recovers from an error.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.model.Weather;

class WeatherFetchMapper implements io.reactivex.functions.Function<Boolean, io.reactivex.ObservableSource<Weather>> {
  final HomePresenter presenter;
  final String key;

  WeatherFetchMapper(HomePresenter presenter, String key) {
    this.presenter = presenter;
    this.key = key;
  }

  @Override
  public io.reactivex.ObservableSource<Weather> apply(Boolean needRefresh) {
    return needRefresh ? ApiClient.getWeather(key).observeOn(presenter.scheduler)
        .doOnNext(new WeatherSaveConsumer(this))
        : presenter.loadWeatherFromCache(key);
  }
}
