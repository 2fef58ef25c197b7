/*
 * Shows the service apps of the user's district in a four-column grouped grid with
 * pull-to-refresh. The fragment is itself the Observer of District values: the root district load
 * and every District posted as location.change both reach onNext, which stores the district and
 * loads its apps through AppListFilter. Subscriptions received in onSubscribe go into one
 * CompositeDisposable that onDestroy disposes. A waiting dialog is shown only while the fragment
 * is visible to the user. Tapping an app opens it in a web view, or sends the user to log in first
 * when its auth level requires it.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.presenter.AppListFilter;
import com.evvedor.zwfw.presenter.DistrictPresenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.BusEvent;
import com.evvedor.zwfw.utils.EventHandler;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.MessageBus;
import com.evvedor.zwfw.zhuji.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 政务服务
 */

public class ServicesFragment extends BaseFragment
        implements EventHandler, OnItemClickListener, Observer {

    RecyclerView serviceListView;

    GroupSplitAdapter<App> serviceAdapter;

    DistrictPresenter districtPresenter = PresenterFactory.getOrCreate(DistrictPresenter.class);
    AppListFilter appPresenter = PresenterFactory.getOrCreate(AppListFilter.class);
    private UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);

    /**
     * Holds the last district passed to loadAppsByDistrict; it stays null until the first one
     * arrives.
     */
    District district;

    private PtrClassicFrameLayout refreshLayout;

    /** District and location subscriptions, disposed in onDestroy */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same Observer handles both the first district load and later location changes.
        // onNext therefore expects only District values. Each instance registers on the bus
        // under "tag_hashCode", so several instances never replace each other's listener. The
        // same key is removed in onDestroy.
        MessageBus.addListener("location.change",
                tag + "_" + hashCode(),
                this);

        //  获取所在区划
        districtPresenter.loadRootDistrict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_services, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The toolbar's content layout is inflated straight into the toolbar before the activity
        // sets it up.
        inflater.inflate(R.layout.b_services, toolbar);
        ((BaseActivity) getActivity()).setupToolbar(toolbar);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        refreshLayout.setPtrHandler(new ServicesRefreshHandler(this));

        serviceListView = (RecyclerView) view.findViewById(R.id.service_list);
        // The same group provider feeds both the adapter and the divider decoration, so sections
        // and drawn dividers come from one source. It is built with a null list and 4, the same
        // column count as the grid.
        AppGroupProvider groupProvider = new AppGroupProvider(this, null, 4);
        // Each cell maps app_icon to the app's icon field and app_name to its name field, paired
        // by position in the two arrays.
        serviceAdapter = new GroupSplitAdapter<>(getActivity(),
                groupProvider,
                R.layout.item_service_list,
                new int[]{R.id.app_icon, R.id.app_name},
                new String[]{"icon", "name"});
        serviceAdapter.setViewBinder(new AppIconViewBinder(this));
        serviceAdapter.setItemClickListener(this);
        serviceListView.setAdapter(serviceAdapter);
        serviceListView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        serviceListView.addItemDecoration(new GroupSplitDecoration(getActivity(), groupProvider));
        return view;
    }

    /**
     * Builds the single sign-on URL from the idm_host string and the app key; ${ticket} is kept in
     * it as literal text.
     */
    public void openApp(View view, int position, App app) {
        Integer authLevel = app.getAuthlevel();

        String idmHost = getString(R.string.idm_host);
        final String url = idmHost + "/sso/login?servicecode=" + app.getAppkey() + "&ticket=${ticket}";

        // Opens directly when the app has no auth level, a level of 1 or less, or the user is
        // logged in. Level 2 while logged out instead starts LoginActivity for a result, with the
        // same title and url.
        if (authLevel == null ||
                (app.getAuthlevel() <= 1 || userPresenter.isLoggedIn())) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", app.getName());
            intent.putExtra("url", url);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("result", true);
        intent.putExtra("title", app.getName());
        intent.putExtra("url", url);
        startActivityForResult(intent, AppManager.REQUEST_LOGIN_OPEN_APP);
    }

    /**
     * The stored district is replaced before the load starts, so it names the last requested
     * district even while an older load is running.
     */
    public void loadAppsByDistrict(District district) {
        this.district = district;
        appPresenter.getApps(this.district.getCode(), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServicesLoadingObserver(this));
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Collects the root district load and the bus-driven Observable.just subscriptions, so
        // onDestroy can dispose them.
        subscriptions.add(d);
        // The dialog needs both isVisible and the user-visible hint, so a hidden tab starts its
        // load without a dialog.
        if (isVisible() && getUserVisibleHint())
            WattingDialog.showWithoutMessage(getFragmentManager(), tag);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(tag, "", e);
        // The prompt cannot be cancelled; the waiting dialog is then dismissed, whichever load
        // failed.
        PromptDialog.createNonCancelable(
                Error.getErrorMsg(e, "数据加载失败"))
                .show(getFragmentManager(), tag);

        WattingDialog.dismissCurrent();
    }

    @Override
    public boolean handle(BusEvent message) {
        // Only District payloads are re-emitted; other data under this key is ignored. Re-emitting
        // through Observable.just on the main thread sends a location change through the same
        // onSubscribe and onNext path as the first load.
        if ("location.change".equals(message.getKey())) {
            Object data = message.getData();
            if (data instanceof District) {
                Observable.just((District) data)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this);
            }
        }

        return false;
    }

    @Override
    public void onNext(Object o) {
        // The cast holds because both sources that subscribe this observer emit only District
        // values.
        loadAppsByDistrict((District) o);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onItemClick(View view, int position, Object obj) {
        // Items come from the service adapter, so each one is an App.
        App app = (App) obj;
        openApp(view, position, app);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every collected subscription before removing the bus listener that was
        // registered in onActivityCreated.
        subscriptions.dispose();
        MessageBus.removeListeners("location.change",
                tag + "_" + hashCode());
    }

}
