/*
 * Shows one place on an AMap 2D map. The name, an optional address, an optional info URL and the
 * coordinates come from intent extras, and a pin marks the coordinates when they are in range.
 * While the activity is resumed, a location client reports a fix every 5 seconds, drawing and then
 * moving a my-location marker; onPause stops and destroys the client. The map view receives the
 * activity's create, resume, pause, save-state and destroy calls. A location-permission failure
 * stops updates and may request permission with code 3, and the answer, kept in permissionGranted,
 * decides whether onResume restarts location.
 */
package com.evvedor.zwfw.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

public class LocationInfoActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    /**
     * Null until a permission result arrives. onResume starts location when this is null or true
     * and skips it after a denial.
     */
    private Boolean permissionGranted;
    private Marker targetMarker;
    /**
     * Created on the first successful fix and moved on later ones. The my_location button does
     * nothing while it is null.
     */
    private Marker myLocationMarker;
    /**
     * Null when the latitude or longitude extra is out of range. In that case no pin is added and
     * the first fix decides the camera position.
     */
    LatLng targetLatLng;
    private String placeName;
    private String placeAddress;
    private String infoUrl;

    private void initMap() {
        // Runs only once, because aMap is set on the first call.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings settings = aMap.getUiSettings();
            settings.setScaleControlsEnabled(true);
            settings.setZoomControlsEnabled(false);
            // The zoom for the target comes from the scale extra, and is 16 when the extra is
            // absent.
            float scale = getIntent().getFloatExtra("scale", 16f);

            if (targetLatLng != null) {
                // An anchor of 0.5, 0.5 centers the pin image on the target coordinates.
                MarkerOptions markerOption = new MarkerOptions()
                        .position(targetLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_red_pin))
                        .anchor(0.5f, 0.5f);
                targetMarker = aMap.addMarker(markerOption);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, scale));
            }
        }
    }

    private void initViews() {
        ImageView myLocationView = (ImageView) findViewById(R.id.my_location);
        View navLocationView = findViewById(R.id.nav_location);

        TextView nameView = (TextView) findViewById(R.id.location_address);
        TextView addressView = (TextView) findViewById(R.id.location_desc);

        nameView.setText(placeName);
        // With no address, the name may use two lines and the address view is hidden. Otherwise
        // each gets one line.
        if (StringUtils.isEmpty(placeAddress)) {
            nameView.setMaxLines(2);
            addressView.setVisibility(View.GONE);
        } else {
            nameView.setMaxLines(1);
            addressView.setText(placeAddress);
        }

        myLocationView.setOnClickListener(this);
        navLocationView.setOnClickListener(this);
    }

    private void startLocation() {
        // While a client exists this does nothing, so onResume and the permission result never
        // start a second client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for continuous high-accuracy updates every 5000 ms, each delivered to
            // onLocationChanged.
            option.setOnceLocation(false);
            option.setInterval(5000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Clearing the field lets the next startLocation build a new client.
            locationClient = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_location:
                if (myLocationMarker != null) {
                    CameraPosition mapStatus = aMap.getCameraPosition();
                    // Recenters on the last fix over 1000 ms while keeping the current zoom.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocationMarker.getPosition(), mapStatus.zoom),
                            1000, null);
                }
                break;
            case R.id.nav_location:
                // The info URL takes precedence. Only when it is empty are map apps offered for
                // the target coordinates, and with neither the tap does nothing.
                if (StringUtils.isNotEmpty(infoUrl)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", infoUrl);
                    startActivity(intent);
                } else if (targetLatLng != null) {
                    SelectDialog.create(new String[]{"高德地图", "百度地图"}, new LocationInfoMenuListener(this))
                            .show(getFragmentManager(), tag);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_location_info);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), "位置信息");

        mapView = (MapView) findViewById(R.id.map);
        // Called before initMap reads the map from this view.
        mapView.onCreate(savedInstanceState);

        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        // Example: latitude 95 fails the check, so targetLatLng stays null and no pin is drawn.
        if (latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180) {
            targetLatLng = new LatLng(latitude, longitude);
        }
        placeName = getIntent().getStringExtra("name");
        placeAddress = getIntent().getStringExtra("address");
        infoUrl = getIntent().getStringExtra("infoUrl");
        // initViews runs before initMap, and both read fields set just above.
        initViews();
        initMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (loc != null) {
            if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                LatLng location = new LatLng(loc.getLatitude(), loc.getLongitude());
                if (myLocationMarker == null) {
                    // The marker icon is rendered from a plain View whose background is the
                    // my_location_marker drawable.
                    View view = new View(this);
                    view.setBackgroundResource(R.drawable.my_location_marker);

                    MarkerOptions markerOption = new MarkerOptions()
                            .position(location)
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .anchor(0.5f, 0.5f);
                    myLocationMarker = aMap.addMarker(markerOption);
                    // The camera jumps to the first fix, at zoom 15, only when there is no target
                    // pin. Otherwise the view stays on the target.
                    if (targetMarker == null) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
                    }
                } else {
                    myLocationMarker.setPosition(location);
                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                LogUtils.warn(tag, "定位失败（" + loc.getErrorCode() + "）: " + loc.getErrorInfo());
                // On a permission failure, updates stop. From Android M, a missing coarse-location
                // permission is requested with code 3; otherwise only a toast is shown.
                if (loc.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    stopLocation();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            // 请求权限
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION},
                                    3);
                        } else {
                            AppManager.showToast("定位权限未开启，无法定位到你所在的位置");
                        }
                    } else {
                        AppManager.showToast("定位权限未开启，无法定位到你所在的位置");
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location stops on every pause along with the map view, and onResume restarts it.
        if (mapView != null) {
            mapView.onPause();
            stopLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: {
                // permissionsGranted is inherited. Its result is stored so that onResume knows
                // whether to restart location.
                permissionGranted = permissionsGranted(permissions, grantResults);
                if (permissionGranted) {
                    startLocation();
                } else {
                    AppManager.showToast("定位权限未开启，无法定位到你所在的位置");
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
            // A null value means no permission answer has arrived yet, so location is tried. After
            // an explicit denial it stays off until a new result arrives.
            if (permissionGranted == null || permissionGranted) {
                startLocation();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view write its state into the bundle that onCreate later passes back to
        // mapView.onCreate.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
