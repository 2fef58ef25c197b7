/*
 * Fills LocalFragment's weather views from each Weather: temperature and description go to the
 * text views as returned, and the icon value is loaded with Glide into the icon view.
 */
package com.evvedor.zwfw.view;

import com.bumptech.glide.Glide;
import com.evvedor.zwfw.model.Weather;

import io.reactivex.functions.Consumer;

class WeatherConsumer implements Consumer<Weather> {
    final LocalFragment fragment;

    WeatherConsumer(LocalFragment local) {
        this.fragment = local;
    }

    @Override
    public void accept(Weather w) {
        this.fragment.temperatureView.setText(w.getTemperature());
        this.fragment.weatherName.setText(w.getDescribe());
        Glide.with(this.fragment.getActivity())
                .load(w.getIcon())
                .into(this.fragment.weatherIcon);
    }
}
