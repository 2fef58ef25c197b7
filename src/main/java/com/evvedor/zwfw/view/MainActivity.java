/*
 * Hosts four tab fragments in a ViewPager with a matching row of TabView buttons. On creation it
 * asks for location permission, loads the root district and checks for an app update. Page scroll
 * offsets are turned into per-tab progress values, so each tab's appearance blends between the two
 * pages being crossed. A location lookup needs both the root district, which arrives through
 * onNext into setDistrict, and the permission answer, which comes from onCreate or
 * onRequestPermissionsResult. The location client built by requestLocation is released in
 * onDestroy.
 */
package com.evvedor.zwfw.view;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.evvedor.zwfw.VersionManager;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.presenter.DistrictPresenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.widget.TabView;
import com.evvedor.zwfw.zhuji.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, Observer {

    private ViewPager viewPager;
    private LinearLayout tabLayout;

    private TabPagerAdapter pagerAdapter;
    /**
     * Boxed so that null, meaning no answer yet, is kept apart from false.
     */
    private Boolean locationPermitted;
    private AMapLocationClient locationClient; // destroyed in onDestroy

    UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);
    /**
     * Set by setDistrict from the root-district stream and read by requestLocation.
     */
    District district;
    private DistrictPresenter districtPresenter = PresenterFactory.getOrCreate(DistrictPresenter.class);

    /**
     * Runs only when a district is set and locationPermitted is true. The district and the
     * permission answer arrive independently, so setDistrict and the permission callback both call
     * this, and whichever comes last starts the request. locationPermitted is true at once when
     * the permission is already granted, else null until the permission answer arrives.
     */
    private void requestLocation() {
        if (district != null && locationPermitted != null && locationPermitted) {
            // The client is given the application context, not the activity.
            locationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setNeedAddress(true);
            // AmapLocationCheckListener receives this activity along with the location result.
            locationClient.setLocationListener(new AmapLocationCheckListener(this));
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Once-only mode: the client reports a single fix instead of updating continuously.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    public void setDistrict(District district) {
        this.district = district;
        requestLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.container);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ServicesFragment());
        fragments.add(new LocalFragment());
        fragments.add(new MineFragment());

        pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the fragment count (4) keeps every page alive, so switching tabs never
        // recreates a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);

        int[] labels = new int[]{R.string.tab_home, R.string.tab_service, R.string.tab_local, R.string.tab_mine};
        int[][] icons = new int[][]{
                {R.mipmap.icon_home, R.mipmap.icon_home_picth},
                {R.mipmap.icon_service, R.mipmap.icon_service_picth},
                {R.mipmap.icon_loc, R.mipmap.icon_loc_picth},
                {R.mipmap.icon_my, R.mipmap.icon_my_picth}
        };
        tabLayout = (LinearLayout) findViewById(R.id.tabs);
        // One listener instance serves all tabs; each tab's tag holds its page index.
        MainTabClickListener clickListener = new MainTabClickListener(this, viewPager);
        // labels and icons are indexed by the same i as fragments, so both arrays need an entry
        // for every fragment.
        for (int i = 0; i < fragments.size(); i++) {
            TabView tab = new TabView(this);
            tab.setTag(i);
            tab.setBackgroundColor(Color.parseColor("#fcfcfc"));
            // Each tab receives its two icon resources in the order they appear in its icons row.
            tab.setIcon(icons[i][0], icons[i][1]);
            tab.setTitle(labels[i]);
            tab.setTransitionColor(0xff787878, 0xff1492ff);
            tab.setOnClickListener(clickListener);
            // Width 0 with weight 1 splits the row equally among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // Only coarse location is checked, but both coarse and fine are requested. Request code 3
        // must match the check in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 3);
        } else
            locationPermitted = true;

        // Each emission reaches this activity's onNext, which hands the District to setDistrict
        // and so may start the location request.
        districtPresenter.loadRootDistrict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);

        // 检查是否有版本更新
        VersionManager.getInstance().checkUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VersionUpdateConsumer(this),
                        new IgnoreErrorConsumer(this));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: position 1 with offset 0.25 gives realPosition 1.25. Tab 1 gets 2 - 1.25 = 0.75
        // and tab 2 gets 1.25 + 1 - 2 = 0.25, so the two progress values always add up to 1.
        if (positionOffset != 0) {
            float realPosition = position + positionOffset;
            int leftPosition = (int) Math.floor(realPosition);
            ((TabView) tabLayout.getChildAt(leftPosition)).setProgress((leftPosition + 1) - realPosition);
            // With a non-zero offset, floor and ceil name two neighbouring tabs.
            int rightPosition = (int) Math.ceil(realPosition);
            ((TabView) tabLayout.getChildAt(rightPosition)).setProgress(realPosition + 1 - rightPosition);
        } else {
            // At rest, floor and ceil would name the same tab, so the current page is set to 1 and
            // every other tab to 0.
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                ((TabView) tabLayout.getChildAt(i)).setProgress(position == i ? 1 : 0);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the location request never ran.
        if (locationClient != null)
            locationClient.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in onCreate is handled; any other request code is ignored.
        if (requestCode == 3) {
            // Whatever permissionsGranted returns replaces the null state, and requestLocation
            // starts only if it is true and a district is already set.
            locationPermitted = permissionsGranted(permissions, grantResults);
            requestLocation();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object obj) {
        // The cast assumes the root-district stream emits a District.
        setDistrict((District) obj);
    }

    @Override
    public void onError(Throwable e) {
        // The failure is only logged; district stays null, so a location request is never started.
        LogUtils.error(tag, "获取区域失败", e);
    }

    @Override
    public void onComplete() {

    }
}
