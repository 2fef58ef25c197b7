/*
 * Shows the local screen for one district: weather views at the top, a pull-to-refresh frame, and
 * a four-column grid of POI categories. The fragment is its own Observer, so the root district and
 * each District from a "location.change" event go through onNext to showDistrict. showDistrict
 * stores the district and starts loadPois. loadPois requests location data into a LocationObserver
 * and then fetches weather, whose result and error go to separate consumers. Tapping a category
 * opens PoiListActivity with that category's code and id.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.PoiCategory;
import com.evvedor.zwfw.presenter.DistrictPresenter;
import com.evvedor.zwfw.presenter.HomePresenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.utils.BusEvent;
import com.evvedor.zwfw.utils.EventHandler;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.MessageBus;
import com.evvedor.zwfw.zhuji.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LocalFragment extends BaseFragment implements View.OnClickListener,
        EventHandler, OnItemClickListener, Observer {

    DistrictPresenter districtPresenter = PresenterFactory.getOrCreate(DistrictPresenter.class);
    /**
     * Although it is named for POIs, this is a HomePresenter, and it serves both the location and
     * weather requests.
     */
    private HomePresenter poiPresenter = PresenterFactory.getOrCreate(HomePresenter.class);

    private TextView chooseLocationView;
    ImageView localBg;
    TextView temperatureView;
    ImageView weatherIcon;
    TextView weatherName;
    private RecyclerView poiList;
    private PtrClassicFrameLayout refreshFrame;
    SimpleRecyclerAdapter<PoiCategory> categoryAdapter;

    /**
     * Null until showDistrict runs. While it is null, loadWeather skips its request and taps on
     * the location picker are ignored.
     */
    District district;

    final void loadPois(boolean force, LocationObserver observer) {
        // force is passed to getLocation only. The weather fetch that follows is always forced.
        poiPresenter.getLocation(district, force)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        loadWeather();
    }

    /**
     * Fetches weather. The fetch is always forced and is skipped while no district is set.
     */
    private void loadWeather() {
        if (district != null) {
            poiPresenter.getWeather(district.getAreacode(), true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WeatherConsumer(this), new WeatherErrorConsumer(this));
        }
    }

    public void onCategoryClick(View view, int position, PoiCategory data) {
        Intent intent = new Intent(getActivity(), PoiListActivity.class);
        intent.putExtra("areacode", data.getCode());
        intent.putExtra("categoryid", data.getId());
        startActivity(intent);
    }

    public void showDistrict(District district) {
        this.district = district;
        chooseLocationView.setText(district.getName());
        // Each new district triggers a non-forced load that reports to a LocalWaitObserver.
        loadPois(false, new LocalWaitObserver(this));
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Applies to streams subscribed with this fragment: the root district and location.change
        // events. The waiting dialog appears only when the fragment is both shown and marked
        // visible to the user.
        if (isVisible() && getUserVisibleHint()) {
            WattingDialog.showWithoutMessage(getFragmentManager(), tag);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(tag, "", e);
        PromptDialog.createNonCancelable(Error.getErrorMsg(e, "数据加载失败"))
                .show(getFragmentManager(), tag);
        // On error, the dialog shown in onSubscribe is dismissed after the prompt is shown.
        WattingDialog.dismissCurrent();
    }

    @Override
    public boolean handle(BusEvent event) {
        if ("location.change".equals(event.getKey())) {
            Object obj = event.getData();
            if (obj instanceof District) {
                Observable.just((District) obj)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this);
            }
        }
        // Returns false for every event, handled or not.
        return false;
    }

    @Override
    public void onNext(Object object) {
        showDistrict((District) object);
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        // Relies on the grid's adapter being typed to PoiCategory.
        onCategoryClick(view, position, (PoiCategory) data);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chooseLocationView.setOnClickListener(this);
        // View ids and item field names are listed in matching order: category_icon shows icon and
        // category_name shows name.
        int[] ids = new int[]{R.id.category_icon, R.id.category_name};
        String[] fields = new String[]{"icon", "name"};
        categoryAdapter = new SimpleRecyclerAdapter<>(getActivity(), R.layout.item_poi_category, ids, fields, null);
        categoryAdapter.setItemClickListener(this);
        poiList.setAdapter(categoryAdapter);
        poiList.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        // This key must equal the one built in onDestroy for removal to match.
        MessageBus.addListener("location.change", tag + "_" + hashCode(), this);
        // Delivers the root district through onNext, which starts the first POI and weather loads.
        districtPresenter.loadRootDistrict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_location:
                if (district != null) {
                    Intent intent = new Intent(getActivity(), SelectDistrictActivity.class);
                    intent.putExtra("code", district.getCode());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.f_local, container, false);
        // The refresh handler is attached here, before onActivityCreated wires the adapter and
        // listeners.
        refreshFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.rotate_header_list_view_frame);

        // 刷新列表
        refreshFrame.setPtrHandler(new LocalPtrHandler(this));

        chooseLocationView = (TextView) contentView.findViewById(R.id.choose_location);
        localBg = (ImageView) contentView.findViewById(R.id.local_bg);
        temperatureView = (TextView) contentView.findViewById(R.id.temperature);
        weatherIcon = (ImageView) contentView.findViewById(R.id.weather_icon);
        weatherName = (TextView) contentView.findViewById(R.id.weather_name);
        poiList = (RecyclerView) contentView.findViewById(R.id.poi_list);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.removeListeners("location.change", tag + "_" + hashCode());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
