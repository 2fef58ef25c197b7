/*
 * Shows a two-column district picker: the left list holds the cities of a district tree fetched by
 * DistrictPresenter, and the right list holds the children of the chosen city. onCreate builds
 * both adapters, stores the incoming "code" extra, then subscribes this activity to the tree load.
 * onSubscribe shows a waiting dialog, onNext passes the root to showDistricts, and onError or
 * onComplete dismisses the dialog. showDistricts reshapes the tree and picks the city that matches
 * the initial code. It then fills the right list directly, or asks the presenter for that city's
 * children.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.presenter.DistrictPresenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区树对应的界面。
 */
public class SelectDistrictActivity extends BaseActivity implements io.reactivex.Observer {

    SimpleRecyclerAdapter<District> cityAdapter, districtAdapter;
    private RecyclerView cityListView;
    RecyclerView districtListView;
    /**
     * Comes from PresenterFactory.getOrCreate; serves both the full tree load and the per-city
     * child loads.
     */
    DistrictPresenter districtPresenter = PresenterFactory.getOrCreate(DistrictPresenter.class);
    /**
     * Code passed in by the previous screen under "code"; when it is null or empty, no city is
     * preselected.
     */
    String initialCode;
    /**
     * City matched against initialCode in showDistricts; it is left untouched when nothing
     * matches.
     */
    District selectedDistrict;

    public void showDistricts(District root) {
        // The root's children become the left list, and the root gets a fresh empty child list, so
        // as the first row it offers only its own station entry.
        List<District> cities = root.getSubareas();
        root.setSubareas(new ArrayList<District>());
        // 添加根作为第一个子项， 进行站点选择
        cities.add(0, root);
        int cnt = cities.size(), index = 0, position = 0;
        boolean hasInitialCode = !StringUtils.isEmpty(initialCode);
        for (; index < cnt; ++index) {
            District city = cities.get(index);
            List<District> districts = city.getSubareas();
            if (districts != null) {
                // 添加站点
                District org = new District();
                String label = city.getName();
                // 根据最后一个字符选取名称
                label = label.charAt(label.length() - 1) + "级站点";
                org.setName(label);
                org.setCode(city.getCode());
                districts.add(0, org);
            }
            // The root at index 0 is chosen only on an exact match, and any city whose code is a
            // prefix of initialCode is chosen, with later matches overwriting earlier ones. With
            // root 33 and initialCode 3301, the root first matches by prefix and city 3301 then
            // replaces it; with no match, position stays 0.
            if (hasInitialCode) {
                if (index == 0 && initialCode.equals(city.getCode())) {
                    selectedDistrict = city;
                    position = index;
                    continue;
                }
                if (initialCode.startsWith(city.getCode())) {
                    selectedDistrict = city;
                    position = index;
                }
            }
        }
        cityAdapter.setItems(cities);
        cityAdapter.notifyDataSetChanged();
        // 初始值 city 置顶显示
        cityListView.scrollToPosition(position);
        // The root was given a non-null child list above, so position 0 always takes the else
        // branch. Only a chosen later city whose children were never loaded triggers loadSubareas,
        // and its result goes to SubareaLoadCallback on the main thread.
        District initialCity = cities.get(position);
        List<District> districts = initialCity.getSubareas();
        if (districts == null) {
            LogUtils.error(tag, "load {} children", selectedDistrict.getAreacode());
            districtPresenter.loadSubareas(initialCity)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SubareaLoadCallback(this, initialCity));
        } else {
            districtAdapter.setItems(districts);
            districtAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        // Shows the waiting dialog under tag. Both the failure path and onComplete dismiss it.
        WattingDialog.showWithoutMessage(getFragmentManager(), tag);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.info(tag, "区域树加载失败", e);
        // The dialog cannot be cancelled; 数据加载失败 is passed to Error.getErrorMsg as the default
        // message.
        PromptDialog.createNonCancelable(Error.getErrorMsg(e, "数据加载失败"))
                .show(getFragmentManager(), tag);
        WattingDialog.dismissCurrent();
    }

    @Override
    public void onNext(Object root) {
        // The tree load emits the root District, and this cast relies on that being the only
        // emitted type.
        showDistricts((District) root);
    }

    @Override
    public void onComplete() {
        WattingDialog.dismissCurrent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_select_district);
        // 设置标题
        setupToolbar((Toolbar) findViewById(R.id.toolbar), "地区选择");
        int dividerHeight = (int) getResources().getDimension(R.dimen.divider_size_bold);
        int dividerColor = getResources().getColor(R.color.divider_dark);
        cityListView = (RecyclerView) findViewById(R.id.city_list);
        // Field names and view ids are given as parallel arrays, so their order must match.
        String[] city = {"name"};
        int[] cityId = {R.id.city_name};
        cityAdapter = new SimpleRecyclerAdapter<>(this, R.layout.item_select_city, cityId, city, null);
        cityAdapter.setViewBinder(new DistrictStateBinder(this));
        cityAdapter.setItemClickListener(new DistrictSelectListener(this));
        cityListView.setAdapter(cityAdapter);
        cityListView.setLayoutManager(new LinearLayoutManager(this));
        cityListView.addItemDecoration(new DividerDecoration(LinearLayoutManager.VERTICAL, dividerHeight, dividerColor));

        districtListView = (RecyclerView) findViewById(R.id.district_list);
        // The right list binds both name and code; code goes to the select_state view, which
        // StateVisibilityBinder handles.
        String[] district = {"name", "code"};
        int[] districtId = {R.id.district_name, R.id.select_state};
        districtAdapter = new SimpleRecyclerAdapter<>(this, R.layout.item_select_district, districtId, district,
                null);
        districtAdapter.setViewBinder(new StateVisibilityBinder(this));
        districtAdapter.setItemClickListener(new DistrictPickListener(this));
        districtListView.setAdapter(districtAdapter);
        districtListView.setLayoutManager(new LinearLayoutManager(this));
        districtListView.addItemDecoration(new DividerDecoration(LinearLayoutManager.VERTICAL, dividerHeight, dividerColor));
        // 上一个页面传递的值
        Intent intent = getIntent();
        // Read before the tree load starts, so showDistricts can match against it when the root
        // arrives.
        initialCode = intent.getStringExtra("code");
        // The root code comes from a string resource; results are observed on the main thread
        // because onNext updates the adapters directly.
        districtPresenter.loadDistrictTree(getString(R.string.root_district_code))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this);
    }
}
