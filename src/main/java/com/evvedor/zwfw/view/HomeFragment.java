/*
 * Builds the home screen: a toolbar with a district picker, search and scan buttons, above a
 * pull-to-refresh list fed by HomeAdapter. Views are found in onCreateView and wired in
 * onActivityCreated, which also subscribes the fragment to four MessageBus keys and requests the
 * root district. The fragment is its own Observer for districts, so every District it receives,
 * from the presenter or from a "location.change" event, goes through onNext to showDistrict.
 * showDistrict stores the district and loads banners and day focus. loadData sends up to three
 * presenter requests, chosen by scope bit, into one HomeLoadObserver on the main thread.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Link;
import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.presenter.AppListFilter;
import com.evvedor.zwfw.presenter.DistrictPresenter;
import com.evvedor.zwfw.presenter.HomePresenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.BusEvent;
import com.evvedor.zwfw.utils.EventHandler;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.MessageBus;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
        EventHandler, OnItemClickListener, Observer {
    /**
     * Presenters are obtained from PresenterFactory.getOrCreate when the fragment is constructed,
     * before any view exists.
     */
    DistrictPresenter districtPresenter = PresenterFactory.getOrCreate(DistrictPresenter.class);
    UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);
    AppListFilter appPresenter = PresenterFactory.getOrCreate(AppListFilter.class);
    private HomePresenter homePresenter = PresenterFactory.getOrCreate(HomePresenter.class);
    private TextView chooseLocationView;
    private View searchView;
    private View scanView;
    private PtrClassicFrameLayout refreshFrame;
    private RecyclerView recyclerView;
    HomeAdapter adapter;
    MessageListController scrollListener;

    /**
     * Null until the first District reaches showDistrict. While it is null, loadData skips scopes
     * 1 and 4, and taps on the location picker are ignored.
     */
    District district;

    /**
     * 加载首页相关数据
     * scopes 为位掩码（1、2、4），0 表示全部
     */
    final void loadData(int scopes, boolean refresh, HomeLoadObserver observer) {
        // Scope 2 (my apps) needs no district, so it loads even before one is known. Each
        // markPending call runs before its chain is subscribed.
        if(scopes == 0 || (scopes & 2) != 0) {
            observer.markPending(2);
            // IdsToAppsFunction turns the ids into apps. An upstream error is handed to
            // ErrorToAppsFunction, which supplies a replacement stream. AppsWrapFunction wraps the
            // result before it moves to the main thread.
            userPresenter.getMyAppIds(refresh)
                    .flatMap(new IdsToAppsFunction(this, refresh))
                    .onErrorResumeNext(new ErrorToAppsFunction(this, refresh))
                    .map(new AppsWrapFunction(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
        // Worked example: scopes 5 skips the my-apps branch because 5 & 2 is 0. With a district
        // set, it then loads banners (5 & 1 = 1) and day focus (5 & 4 = 4). Scopes 0 runs all
        // three branches.
        if (district != null) {
            if(scopes == 0 || (scopes & 1) != 0) {
                observer.markPending(1);
                // Banner and day-focus requests are keyed by the district's area code and report
                // to the same observer as scope 2.
                homePresenter.getBanners(district.getAreacode(), refresh)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
            if(scopes == 0 || (scopes & 4) != 0) {
                observer.markPending(4);
                homePresenter.getDayFocus(district.getAreacode(), refresh)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    /**
     * Reached on the main thread through onNext. It loads mask 5, the banner and day-focus scopes,
     * and leaves the my-apps list as it is.
     */
    public void showDistrict(District district) {
        this.district = district;
        chooseLocationView.setText(district.getName());
        loadData(5, false, new HomeLoadObserver(this));
    }

    @Override
    public void onError(Throwable e) {
        // An error on a district stream is logged and shown in a dialog the user cannot cancel.
        // The text comes from Error.getErrorMsg, with a default message passed in.
        LogUtils.error(tag, "", e);
        PromptDialog.createNonCancelable(Error.getErrorMsg(e,"数据加载失败"))
                .show(getFragmentManager(), tag);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public boolean handle(BusEvent event) {
        // Branches that touch views re-post their data to the main thread through a one-item
        // stream instead of acting in the caller's thread.
        if ("location.change".equals(event.getKey())) {
            Object obj = event.getData();
            if (obj instanceof District) {
                // Subscribing the fragment itself sends the district through onNext to
                // showDistrict.
                Observable.just((District) obj)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this);
            }
        } else if ("setting.myapp".equals(event.getKey())) {
            // A change to the user's app settings reloads only the my-apps scope (mask 2), without
            // forcing a refresh.
            loadData(2, false, new HomeLoadObserver(this));
        } else if ("message.recv".equals(event.getKey())) {
            Object obj = event.getData();
            // Whole messages and message fragments go to different consumers. Any other payload is
            // ignored.
            if (obj instanceof Message) {
                Observable.just((Message) obj)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HomeMessageConsumer(this));
            } else if (obj instanceof MessageFragment) {
                Observable.just((MessageFragment) obj)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MessageFragmentConsumer(this));
            }
        } else if ("login".equals(event.getKey())) {
            // After login the my-apps scope is reloaded first, and then RefreshDoneConsumer
            // receives true on the main thread.
            loadData(2, false, new HomeLoadObserver(this));
            Single.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RefreshDoneConsumer(this));
        }
        // Returns false for every key, handled or not.
        return false;
    }

    @Override
    public void onNext(Object object) {
        // The cast expects every stream subscribed with this observer to emit District. That holds
        // for the root-district load and for the location.change branch.
        showDistrict((District) object);
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        LogUtils.debug(tag, "Item click:{} {}", position, data);
        if (data instanceof App) {
            App app = (App) data;
            // The link value AllApps opens the app-editing screen instead of a service page.
            if ("AllApps".equals(app.getLink())) {
                // 配置页面
                Intent intent = new Intent(getActivity(), HomeAppEditActivity.class);
                startActivity(intent);
            } else {
                Integer authLevel = app.getAuthlevel();
                // The SSO URL carries the app key and the literal text ${ticket}. This fragment
                // never replaces that placeholder.
                String url = getString(R.string.idm_host)
                        + "/sso/login?servicecode=" + app.getAppkey() + "&ticket=${ticket}";
                // The null check must come first because app.getAuthlevel() is unboxed in the
                // comparison. Example: level 2 with no login opens LoginActivity. Level 1, a null
                // level, or a logged-in user opens the page directly.
                if (authLevel != null && app.getAuthlevel() > 1
                        && !userPresenter.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("result", true);
                    intent.putExtra("title", app.getName());
                    intent.putExtra("url", url);
                    // Started for a result under AppManager.REQUEST_LOGIN_OPEN_APP, with the title
                    // and URL passed as extras alongside the result flag.
                    startActivityForResult(intent, AppManager.REQUEST_LOGIN_OPEN_APP);
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", app.getName());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        } else if (data instanceof Link) {
            String url = ((Link) data).getLink();
            // Links whose URL is empty are ignored.
            if (StringUtils.isNotEmpty(url)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view fields wired here are already set.
        chooseLocationView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        // 刷新列表
        refreshFrame.setPtrHandler(new HomeRefreshHandler(this));
        // 消息列表联动器
        scrollListener = new MessageListController(this);
        // 数据列表
        adapter = new HomeAdapter(getActivity(), scrollListener);
        // The adapter gets the same MessageListController that is added below as the list's scroll
        // listener. It also gets a view binder and this fragment as its item click listener.
        adapter.setViewBinder(new HomeMessageViewBinder(this));
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(scrollListener);

        // The subscriber key joins the tag and this instance's hash code. onDestroy rebuilds the
        // same key to remove these four listeners, so the two places must stay in step.
        String subKey = tag + "_" + hashCode();
        MessageBus.addListener("login", subKey, this);
        MessageBus.addListener("message.recv", subKey, this);
        MessageBus.addListener("location.change", subKey, this);
        MessageBus.addListener("setting.myapp", subKey, this);
        // The root district reaches showDistrict through onNext, which starts the banner and
        // day-focus loads. The my-apps load below does not wait for it.
        districtPresenter.loadRootDistrict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);

        // A waiting dialog is shown before the first my-apps load, whose observer here is a
        // DismissDialogCallback.
        WattingDialog.showWithoutMessage(getFragmentManager(), tag);
        loadData(2, false, new DismissDialogCallback(this));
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
            case R.id.do_search:
                // This intent variable stays in scope for the do_scan case below, which assigns it
                // again instead of redeclaring it.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.do_scan:
                intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.f_home, container, false);
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        // Inflating with the toolbar as root attaches b_home to it and returns the toolbar, so the
        // lookups below search the toolbar's children.
        View view = inflater.inflate(R.layout.b_home, toolbar);

        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setupToolbar(toolbar);

        chooseLocationView = (TextView) view.findViewById(R.id.choose_location);
        searchView = view.findViewById(R.id.do_search);
        scanView = view.findViewById(R.id.do_scan);

        refreshFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.rotate_header_list_view_frame);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rotate_header_list_view);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Rebuilds the key from onActivityCreated so that the same four listeners are removed.
        String subKey = tag + "_" + hashCode();
        MessageBus.removeListeners("login", subKey);
        MessageBus.removeListeners("message.recv", subKey);
        MessageBus.removeListeners("location.change", subKey);
        MessageBus.removeListeners("setting.myapp", subKey);
    }
}
