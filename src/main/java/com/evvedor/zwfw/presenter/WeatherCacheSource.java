/*
 * Emits the weather cached for a district code, or fails with no_data when none is stored; it
 * takes no error to forward, so no_data is its only failure.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.model.Weather;

import io.reactivex.ObservableEmitter;

class WeatherCacheSource implements io.reactivex.ObservableOnSubscribe<Weather> {
  final HomePresenter presenter;
  final String key;

  WeatherCacheSource(HomePresenter presenter, String key) {
    this.presenter = presenter;
    this.key = key;
  }

  @Override public void subscribe(ObservableEmitter<Weather> emitter) {
    Weather weather = presenter.weatherDao.getWeather(key);
    if (weather != null) {
      emitter.onNext(weather);
      emitter.onComplete();
    } else {
      emitter.onError(com.evvedor.zwfw.exception.Error.create(ErrorEnum.no_data));
    }
  }
}
