/*
 * Shows the places (Poi) of one category in an area, both as a scrolling list and as markers on an
 * AMap map, and keeps the two in step. onCreate sets up the list and map, then loadPois resolves
 * the area code through the district presenter. The Poi list then arrives through this activity's
 * own Observer callbacks, which hand it to onPoisLoaded. The location client runs only between
 * onResume and onPause, and only once location permission is held. Each fix re-sorts the list by
 * distance, and each camera stop rebuilds the list markers around the new map centre.
 */
package com.evvedor.zwfw.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.PoiCategory;
import com.evvedor.zwfw.presenter.DistrictPresenter;
import com.evvedor.zwfw.presenter.HomePresenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.zhuji.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 地点列表及地图展示
 */
public class PoiListActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
        OnItemClickListener<Poi>, Observer<Object> {
    private View loadingView;
    private MapView mapView;

    private String areaCode; // 区域编码
    private Integer categoryId; // 分类Id
    private Integer poiId; // 服务事项Id
    private PoiCategory category; // 当前加载的分类
    private ViewGroup mapPanel;
    private AMap aMap;
    private TextView titleView;

    private DistrictPresenter areaPresenter;
    HomePresenter categoryPresenter;
    private RecyclerView poiListView;
    private SimpleRecyclerAdapter<Poi> poiAdapter;
    /**
     * Pool of red list markers reused across refreshes; it holds at most 20, and each marker's
     * object is the Poi it stands for.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * There is only ever one azure marker: it is created on the first selection and then moved.
     * List markers whose object is the same Poi instance are hidden, so the selection shows once.
     */
    Marker selectedMarker; // 选中地图标注
    private Marker myLocationMarker; // 我的定位标注
    /**
     * Package-visible; this class only reads it, in moveCameraToCenter, where null means no area
     * centre is known yet and the camera falls back to my location.
     */
    Location centerLocation; // 当前所在区域中心点地理位置，用于定位异常时的默认定位点
    District district; // 当前所在区域
    private View noDataView;
    private AMapLocationClient locationClient;
    /**
     * Last successful fix from onLocationChanged; it stays null until the first one, and while
     * null, lists keep the order they were loaded in.
     */
    private AMapLocation myLocation;

    private boolean hasLocationPermission; // 是否拥有定位权限
    private final CompositeDisposable subscriptions = new CompositeDisposable(); // 区域和地点请求，onDestroy时释放

    {
        // Both presenters come from PresenterFactory.getOrCreate at construction, before onCreate
        // runs, so loadPois and loadCategory can use them at once.
        areaPresenter = PresenterFactory.getOrCreate(DistrictPresenter.class);
        categoryPresenter = PresenterFactory.getOrCreate(HomePresenter.class);
    }
    /**
     * 根据距离刷新标注位置
     *
     * @param center 地图中心点
     */
    private void refreshMarkers(LatLng center) {

        // Maps Poi id to its straight-line distance in metres from the map centre, truncated to
        // int, for the comparator. Pois without both coordinates get no entry and no marker.
        Map<Integer, Integer> dists = new HashMap<>();
        List<Poi> freshPois = new ArrayList<>();

        List<Poi> pois = poiAdapter.getItems();
        if (pois != null) {
            for (Poi poi : pois) {
                if (poi.getLatitude() != null && poi.getLongitude() != null) {
                    freshPois.add(poi);
                    LatLng latLng = new LatLng(poi.getLatitude(), poi.getLongitude());
                    Integer dist = (int) AMapUtils.calculateLineDistance(center, latLng);
                    dists.put(poi.getId(), dist);
                }
            }
        }

        // Works on a copy of the Pois with coordinates, so sorting for the markers never reorders
        // the list rows the adapter shows.
        Collections.sort(freshPois, new PoiIdOrderComparator(this, dists));

        // Marker slots are filled in comparator order, pool markers are reused before new ones are
        // added, and at most the first 20 Pois get a marker.
        final int MAX_SIZE = 20;
        int markerSize = markers.size();
        int poiSize = freshPois.size();
        int i = 0;
        while (i < MAX_SIZE) {
            if (i < poiSize) {
                Poi poi = freshPois.get(i);
                final LatLng latLng = new LatLng(poi.getLatitude(), poi.getLongitude());
                Marker marker;
                if (i < markerSize) {
                    marker = markers.get(i);
                    marker.setPosition(latLng);
                } else {
                    // Red for list markers, while the selected marker is azure, so the
                    // highlight stands apart.
                    MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).position(latLng);
                    marker = aMap.addMarker(markerOptions);
                    markers.add(marker);
                }

                // The check is by object identity, so a Poi from a freshly loaded list does not
                // count as selected even if its id matches.
                if (selectedMarker == null || selectedMarker.getObject() != poi) {
                    marker.setVisible(true);
                } else {
                    // 隐藏选中的地图标注，显示为高亮标注
                    marker.setVisible(false);
                }
                marker.setObject(poi);
                i++;
            } else if (i < markerSize) {
                // Poi减少导致标注多余，移除多余标注（后续标注前移到当前位置）
                markerSize--;
                Marker marker = markers.remove(i);
                if (marker != null) {
                    marker.remove();
                }
            } else {
                break;
            }
        }
    }

    /**
     * 显示选中的服务事项
     *
     * @param selectedPoi 选中地点
     */
    private void showSelectedPoi(Poi selectedPoi) {
        // 无坐标的地点不能在地图上标注
        if (selectedPoi.getLatitude() == null || selectedPoi.getLongitude() == null)
            return;
        // Moves the single azure marker to the Poi and stores the Poi as its object, the same way
        // onMarkerClick does for a map click.
        LatLng latLng = new LatLng(selectedPoi.getLatitude(), selectedPoi.getLongitude());
        if (selectedMarker == null) {
            selectedMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).position(latLng));
        } else {
            selectedMarker.setPosition(latLng);
        }
        selectedMarker.setObject(selectedPoi);
        // 居中到选中服务事项所在的坐标
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        // Rebinds every row after the selection changes, since the row views depend on
        // selectedMarker state.
        poiAdapter.notifyDataSetChanged();
    }

    /**
     * 加载地图和列表数据
     *
     * @param category 分类
     */
    void loadCategory(PoiCategory category) {
        this.category = category;
        titleView.setText(this.category.getName());
        // Subscribes this activity as the Observer, so results arrive in onSubscribe, onNext,
        // onError and onComplete on the main thread.
        categoryPresenter.getPois(this.category).observeOn(AndroidSchedulers.mainThread()).subscribe(this);
    }

    /**
     * 加载区域坐标、分类服务事项列表
     *
     * @param areaCode   区域编码
     * @param categoryId 分类Id
     */
    private void loadPois(String areaCode, Integer categoryId) {
        // The district lookup is chained through DistrictLocationFunction and ends in
        // PoiCategoryLocationConsumer, which is given categoryId. The disposable goes into
        // subscriptions, so onDestroy cancels the request.
        subscriptions.add(areaPresenter.findLocalDistrict(areaCode).
                flatMap(new DistrictLocationFunction(this)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PoiCategoryLocationConsumer(this, categoryId), new PoiLoadErrorConsumer(this)));
    }

    /**
     * 按照距离从小到大排序
     *
     * @param pois   地点列表
     * @param origin 计算距离的起点
     */
    private void sortByDistance(List<Poi> pois, LatLng origin) {
        // The distances are written onto each Poi, in metres truncated to int, and Pois without
        // coordinates get null. PoiDistanceComparator then orders the same list in place.
        for (Poi poi : pois) {
            if (poi.getLatitude() != null && poi.getLongitude() != null) {
                poi.setDist((int) AMapUtils.calculateLineDistance(
                        origin, new LatLng(poi.getLatitude(), poi.getLongitude())));
            } else {
                poi.setDist(null);
            }
        }
        Collections.sort(pois, new PoiDistanceComparator(this));
    }

    /**
     * The null check makes repeated calls harmless. Scale bar on, zoom buttons off, and this
     * activity receives camera stops and marker clicks.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings settings = aMap.getUiSettings();
            settings.setScaleControlsEnabled(true);
            settings.setZoomControlsEnabled(false);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMarkerClickListener(this);

        }
    }

    /**
     * 若中心点未获取到，定位到我的定位（我的定位未获取到不定位）
     * 若我的定位未获取到，定位到区域中心点（已有选中标注则不定位）
     * 若我的定位在当前区域内，定位到我的定位（已有选中标注则不定位）
     * 若我的定位在当前区域外，定位到区域中心点（已有选中标注则不定位），并弹出提示消息
     */
    final void moveCameraToCenter() {
        // Zoom 15.8 is used around my location and 14 around the area centre, and an existing
        // selection keeps its own camera.
        if (centerLocation == null) {
            if (myLocation != null) {
                // myLocation and myLocationMarker are set in the same onLocationChanged step
                // before this is called, so the marker exists whenever myLocation does.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocationMarker.getPosition(), 15.8f));
            }
        } else if (myLocation == null) {
            if (selectedMarker == null) {
                LatLng latLng = new LatLng(centerLocation.getLatitude(), centerLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
            }
        } else {
            // 判断我的定位是否在当前区域内（同级或上级区域）
            String areacode = district.getAreacode();
            // Treats the location as inside when its adcode shares the area's prefix. Example:
            // area "330000" needs prefix "33"; area "330600" needs prefix "3306". A code ending in
            // neither "0000" nor "00" (a district) needs the same adcode.
            if ((areacode.endsWith("0000") && myLocation.getAdCode().startsWith(areacode.substring(0, areacode.length() - 4))) ||
                    (areacode.endsWith("00") && myLocation.getAdCode().startsWith(areacode.substring(0, areacode.length() - 2))) ||
                    areacode.equals(myLocation.getAdCode())) {

                if (selectedMarker == null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocationMarker.getPosition(), 15.8f));
                }
            } else {
                if (selectedMarker == null) {
                    LatLng latLngCenter = new LatLng(centerLocation.getLatitude(), centerLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngCenter, 14f));
                }
                // The toast shows on every call that finds the location outside the area, even
                // when a selected marker keeps the camera where it is.
                showOutOfAreaToast();
            }
        }
    }

    private void showOutOfAreaToast() {
        AppManager.showToast("您不在当前区域内");
    }

    @Override
    public void onItemClick(View view, int position, Poi bean) {
        // A tap on a list row selects it on the map. Rows without coordinates change nothing.
        showSelectedPoi(bean);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Shows the waiting dialog for the category load; onComplete or onError dismisses it.
        subscriptions.add(disposable);
        WattingDialog.showWithoutMessage(getFragmentManager(), tag);
    }

    @Override
    public void onError(Throwable t) {
        LogUtils.error(tag, "", t);
        WattingDialog.dismissCurrent();
        // A non-cancelable prompt whose text comes from Error.getErrorMsg, with "数据加载失败" passed as
        // its fallback.
        PromptDialog.createNonCancelable(com.evvedor.zwfw.exception.Error.getErrorMsg(t, "数据加载失败")).show(getFragmentManager(), tag);
    }

    /**
     * Applies a newly loaded list: it orders it by distance if a fix exists and selects the
     * requested Poi. It then installs the list, rebuilds markers around the current camera target
     * and scrolls.
     */
    public void onPoisLoaded(List<Poi> pois) {
        // 根据定位点排序，并选中poiId的Poi列表
        if (myLocation != null) {
            LatLng myLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            sortByDistance(pois, myLatLng);
        }
        int scrollTo = 0;
        // scrollTo counts the rows passed before the match, so it ends as the row index of the
        // requested Poi.
        if (poiId != null) {
            for (Poi poi : pois) {
                if (poiId.equals(poi.getId())) {
                    showSelectedPoi(poi);
                    break;
                }
                scrollTo++;
            }
            // Cleared after the first list, so later loads and location updates never re-select
            // the requested Poi.
            poiId = null;
        }

        poiAdapter.setItems(pois);
        poiAdapter.notifyDataSetChanged();
        // The markers are built from the current camera centre, not from my location.
        refreshMarkers(aMap.getCameraPosition().target);
        poiListView.scrollToPosition(scrollTo);
    }

    @Override
    public void onNext(Object t) {
        // The category Observable is taken to emit a List<Poi>, and the unchecked cast relies on
        // that.
        this.onPoisLoaded((List<Poi>) t);
    }

    @Override
    public void onComplete() {
        WattingDialog.dismissCurrent();
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Location requests run continuously in high-accuracy mode, every 5000 ms. The null check
        // means a second call while running does nothing.
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            option.setInterval(5000);
            locationClient.setLocationOption(option);
            //启动定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Destroys the client and sets it to null, so the next startLocation builds a fresh one.
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位
            locationClient.onDestroy();//销毁定位客户端。
            locationClient = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Markers are rebuilt after the camera settles, by distance from the new centre.
        refreshMarkers(cameraPosition.target);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.my_location:
                if (myLocation != null) {
                    LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                    // Animates over 1000 ms to my location and keeps the current zoom. Before the
                    // first fix the button does nothing.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom), 1000L, null);
                }
                break;
            case R.id.poi_navi:
                // This local named tag shadows the activity's tag field, so the fragment tag below
                // is written as this.tag.
                Object tag = v.getTag();
                if (tag instanceof Poi) {
                    Poi poi = (Poi) tag;
                    // The chosen index and the Poi go to PoiMenuListener; index 0 is "高德地图" and
                    // index 1 is "百度地图".
                    SelectDialog.create(new String[]{"高德地图", "百度地图"}, new PoiMenuListener(this, poi)).show(getFragmentManager(), this.tag);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_poi_list);

        // Saved state wins over the intent. Keys match those written in onSaveInstanceState.
        areaCode = savedInstanceState != null ? savedInstanceState.getString("areacode") : getIntent().getStringExtra("areacode");
        categoryId = savedInstanceState != null ? savedInstanceState.getInt("categoryid") : getIntent().getIntExtra("categoryid", 0);
        poiId = savedInstanceState != null ? savedInstanceState.getInt("poiid") : getIntent().getIntExtra("poiid", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = setupToolbar(toolbar, "");

        mapPanel = (ViewGroup) findViewById(R.id.map_panel);
        poiListView = (RecyclerView) findViewById(R.id.poiList);
        loadingView = findViewById(R.id.poi_loading);
        noDataView = findViewById(R.id.search_no_data);

        findViewById(R.id.my_location).setOnClickListener(this);

        // Each row binds name, address and dist by property name, and PoiItemBinder handles the
        // custom binding. Row clicks arrive in onItemClick.
        int[] from = new int[]{R.id.poi_name, R.id.poi_address, R.id.poi_dist, R.id.poi_item, R.id.poi_navi};
        String[] props = new String[]{
                "name",
                "address",
                "dist"};

        int itemResId = R.layout.item_poi;
        poiAdapter = new SimpleRecyclerAdapter<>(this, itemResId, from, props, null);
        poiAdapter.setViewBinder(new PoiItemBinder(this));
        poiAdapter.setItemClickListener(this);
        poiListView.setAdapter(poiAdapter);
        poiListView.setLayoutManager(new LinearLayoutManager(this));
        poiListView.addItemDecoration(new DividerDecoration(this, LinearLayout.VERTICAL));

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // aMap must exist before loadPois, because the result path reads aMap.getCameraPosition
        // and adds markers.
        initMap();

        // 加载输入区域的中心和行政事服务事项列表
        loadPois(areaCode, categoryId);

        // 如果没有定位权限，则请求定位权限
        hasLocationPermission = ActivityCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Request code 3 is the one onRequestPermissionsResult checks before starting location.
        if (!hasLocationPermission) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the area request and any category subscriptions still pending, so no callback
        // reaches a destroyed activity.
        subscriptions.dispose();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                myLocation = location;

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Only the first fix creates the marker and moves the camera. Later fixes just
                // move the marker, so the user's panning is not undone every 5 seconds.
                if (myLocationMarker == null) {
                    View marker = new View(this);
                    marker.setBackgroundResource(R.drawable.my_location_marker);
                    MarkerOptions markerOp = new MarkerOptions().position(latLng).
                            icon(BitmapDescriptorFactory.fromView(marker)).anchor(0.5f, 0.5f);
                    myLocationMarker = aMap.addMarker(markerOp);
                    moveCameraToCenter();
                } else {
                    myLocationMarker.setPosition(latLng);
                }
                if (myLocation != null) {
                    List<Poi> pois = poiAdapter.getItems();
                    if (pois != null) {
                        // Every fix re-sorts the shown list in place by distance from the new
                        // position, then keeps the selected Poi in view.
                        sortByDistance(pois, latLng);
                        poiAdapter.notifyDataSetChanged();
                        if (selectedMarker != null) {
                            int index = pois.indexOf(selectedMarker.getObject());
                            poiListView.scrollToPosition(index);
                        }
                    }
                }
            } else {
                LogUtils.debug(tag, "定位失败（" + location.getErrorCode() + "）: " + location.getErrorInfo());
                // On a permission failure, updates stop. They start again only through onResume, and only if
                // hasLocationPermission is true.
                if (location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    stopLocation();
                    AppManager.showToast("定位权限未开启，无法定位到你所在的位置");
                }
            }
        } else {
            LogUtils.debug(tag, "onLocationChanged(null)");
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tapping a list marker turns it into the selection: the azure marker is created or moved
        // onto it and takes its Poi. Returning true consumes the click.
        if (selectedMarker == null) {
            selectedMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).position(marker.getPosition()));
        } else if (marker == selectedMarker) {
            // Tapping the already selected marker changes nothing.
            return true;
        } else {
            selectedMarker.setPosition(marker.getPosition());
        }
        Object poi = marker.getObject();
        selectedMarker.setObject(poi);

        // 在列表中选中PoiId相符的Poi
        poiAdapter.notifyDataSetChanged();
        int index = poiAdapter.getItems().indexOf(poi);
        if (index >= 0) {
            poiListView.scrollToPosition(index);
        }

        // 隐藏地图标注
        for (Marker mk : markers) {
            // Hides the list marker that carries the clicked Poi and shows all others again, so
            // the previously selected one reappears.
            mk.setVisible(mk.getObject() != marker.getObject());
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
            // Location updates stop while the activity is paused, and onResume starts them again
            // if permission is held.
            stopLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // The result decides whether location starts now. It also decides whether onResume
                // will start it later.
                hasLocationPermission = permissionsGranted(permissions, grantResults);
                if (hasLocationPermission) {
                    startLocation();
                } else {
                    AppManager.showToast("定位权限未开启，无法定位到你所在的位置");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
            // Restarts location after every resume once permission is known to be granted.
            if (hasLocationPermission) {
                startLocation();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the area code and category id are saved here; map state goes through mapView's own
        // save.
        outState.putString("areacode", areaCode);
        outState.putInt("categoryid", categoryId);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
