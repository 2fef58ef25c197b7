/*
 * Lists every app in a grouped four-column grid and keeps the user's own "my apps" selection,
 * which is capped at 11 and previewed as up to five icons. The full list comes from AppListFilter
 * through this activity's Observer callbacks into showApps, which fills serviceAdapter and
 * rebuilds the selection in refreshApps. The user's saved ids come from getMyAppIds and are
 * reloaded when a "login" bus event arrives. Membership is marked by showtype -1 on the App
 * objects. Tapping the preview or long-pressing an app enters edit mode, where taps add or remove
 * apps and drags reorder them. finishEdit compares the non-fixed ids with originalIds and either
 * saves or asks to confirm.
 */
package com.evvedor.zwfw.view;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.presenter.AppListFilter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.BusEvent;
import com.evvedor.zwfw.utils.EventHandler;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.MessageBus;
import com.evvedor.zwfw.zhuji.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class HomeAppEditActivity extends BaseActivity implements View.OnClickListener, EventHandler, OnItemClickListener, OnItemLongClickListener, Observer<List<App>> {

    private View previewLayout;

    /**
     * Filled in order by updatePreview; their count (five) is also the threshold for showing
     * previewMore.
     */
    private List<ImageView> previewIcons = new ArrayList<>();

    private View previewMore;

    private View editLayout;

    private RecyclerView editList;

    private RecyclerView serviceList;

    GroupSplitAdapter<App> serviceAdapter;
    AppEditAdapter appAdapter;

    /**
     * apps is the current selection, edited in place while editing. originalIds are the ids last
     * loaded, against which finishEdit detects changes.
     */
    List<App> apps;
    List<Integer> originalIds;

    /**
     * Decides whether app taps toggle membership or open the app, and what back does.
     */
    boolean editing;

    private UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);
    private final CompositeDisposable loads = new CompositeDisposable(); // app list loads, disposed in onDestroy

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_homeapp_edit);
        setupToolbar((Toolbar)findViewById(R.id.toolbar), "全部应用");

        previewLayout = findViewById(R.id.my_app_preview_layout);
        previewLayout.setOnClickListener(this);

        previewIcons.add( (ImageView)previewLayout.findViewById(R.id.my_app_preview_1) );
        previewIcons.add( (ImageView)previewLayout.findViewById(R.id.my_app_preview_2) );
        previewIcons.add( (ImageView)previewLayout.findViewById(R.id.my_app_preview_3) );
        previewIcons.add( (ImageView)previewLayout.findViewById(R.id.my_app_preview_4) );
        previewIcons.add( (ImageView)previewLayout.findViewById(R.id.my_app_preview_5) );

        previewMore = findViewById(R.id.my_app_preview_more);
        editLayout = findViewById(R.id.my_app_edit_layout);

        editLayout.findViewById(R.id.service_edit_close).setOnClickListener(this);
        editLayout.findViewById(R.id.service_edit_finish).setOnClickListener(this);

        editList = (RecyclerView) findViewById(R.id.my_app_edit_list);
        editList.setLayoutManager(new GridLayoutManager(this, 4));

        serviceList = (RecyclerView) findViewById(R.id.service_list);

        AppGroupAdapter groupAdapter = new AppGroupAdapter( this, null, 4 );

        serviceAdapter = new GroupSplitAdapter<>(this, groupAdapter, R.layout.item_service_list,
            new int[]{ R.id.app_icon, R.id.app_name, R.id.app_opt_flag, R.id.app_item },
            new String[]{ "icon", "name", "showtype" }
        );
        serviceAdapter.setViewBinder(new AppEditViewBinder(this));
        serviceAdapter.setItemClickListener(this);
        serviceAdapter.setItemLongClickListener(this);

        serviceList.setAdapter(serviceAdapter);
        serviceList.setLayoutManager(new GridLayoutManager(this, 4));
        serviceList.addItemDecoration(new GroupSplitDecoration(this, groupAdapter));

        // Registered under this activity's tag and removed with the same tag in onDestroy.
        MessageBus.addListener("login", this.tag, this);


        // Subscribes with this activity as Observer. onSubscribe tracks the disposable and shows
        // the waiting dialog, and onNext passes the list to showApps.
        PresenterFactory.getOrCreate(AppListFilter.class)
            .getApps( null, false )   // 全部apps
            .observeOn( AndroidSchedulers.mainThread() )
            .subscribe(this);

        // my app
        loadAppList();
    }


    /**
     * Called at startup and again on each "login" event. Every call adds its disposable to loads,
     * and all of them are disposed in onDestroy.
     */
    private void loadAppList() {
        loads.add(userPresenter
            .getMyAppIds(false)
            .observeOn( AndroidSchedulers.mainThread() )
            .subscribe(
                new CommonAppsConsumer(this),
                new CommonAppsErrorConsumer(this)
            ));
    }

    /**
     * First clears the -1 marker from the previous selection, so apps that drop out no longer show
     * as selected. It then takes the first 11 apps of the sorted list, marking each as -1 unless
     * it is SHOW_FIXED, which keeps its own marker. For example, 15 sorted apps keep the first 11.
     * count keeps rising past 11, but nothing more is added.
     */
    final void refreshApps( List<App> apps ) {
        if( this.apps == null ) {
            this.apps = new ArrayList<>();
        } else {
            // 清除旧的我的应用标识
            for( App app : this.apps ) {
                Integer showtype = app.getShowtype();
                if( showtype != null && showtype == -1 ) {
                    app.setShowtype(null);
                }
            }
            this.apps.clear();
        }

        // 最多保留11个应用
        int count = 0;
        for( App app : AppListFilter.sortAppsByShowType(apps, originalIds) ) {
            if( count < 11 ) {
                Integer showtype = app.getShowtype();
                if( showtype == null || showtype != App.SHOW_FIXED ) {
                    app.setShowtype(-1);
                }
                this.apps.add(app);
            }
            count++;
        }

        updatePreview(this.apps);
        // The adapter and its drag helper are created only once, on the first refresh. Later
        // refreshes swap the items and redraw only while editing, since the edit list is shown
        // only in edit mode.
        if( appAdapter == null ) {
            appAdapter = new AppEditAdapter(this, this, this.apps);
            appAdapter.setViewBinder(new AppEditViewBinder(this));
            appAdapter.setItemClickListener(new AppRemoveClickListener(this));
            editList.setAdapter(appAdapter);
            new ItemTouchHelper(new AppDragCallback(this)).attachToRecyclerView(editList);
        } else {
            appAdapter.setItems(this.apps);
            if (editing) {
                appAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows one icon per app up to five and hides the unused slots. previewMore depends on the
     * size of this.apps, which is the list every caller passes.
     */
    final void updatePreview( List<App> apps ) {
        int iconCount = previewIcons.size();
        int index = 0;

        for( App app: apps ) {
            if( index >= iconCount )
                break;
            ImageView view = previewIcons.get(index);
            view.setVisibility(View.VISIBLE);
            Glide.with(this).load(app.getIcon())
                .placeholder(R.mipmap.icon_loading)
                .into(view);
            index++;
        }

        for( ; index < iconCount; index++ )
            previewIcons.get(index).setVisibility(View.INVISIBLE);

        // 超过默认数量，显示更多
        previewMore.setVisibility(
            this.apps.size() > iconCount ? View.VISIBLE : View.INVISIBLE
        );
    }

    /**
     * Returns true only when the mode actually changes, so a long press vibrates only when it
     * enters edit mode. It does nothing until refreshApps has created appAdapter.
     */
    private boolean enterEditMode() {
        if( appAdapter != null && !editing ) {
            editing = true;
            previewLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            appAdapter.notifyDataSetChanged();
            serviceAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Only switches the layouts back. Changes made to apps and to the markers stay in memory.
     */
    final void exitEditMode() {
        editing = false;
        previewLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        serviceAdapter.notifyDataSetChanged();
    }

    final void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        if( vibrator != null ) {
            vibrator.vibrate(75);
        }
    }

    /**
     * In edit mode a tap toggles membership: SHOW_FIXED apps are left alone, -1 apps are removed,
     * and others are added while fewer than 11 are selected. Outside edit mode a tap opens the
     * app's SSO url.
     */
    public void onAppClick(View itemView, int pos, App data) {
        if( data != null ) {
            if( editing ) {
                Integer showtype = data.getShowtype();
                boolean changed = false;
                if( showtype != null && showtype == App.SHOW_FIXED ) {
                    // 属于必选应用，不能取消
                } else if( showtype != null && showtype == -1 ) {
                    // 已是我的应用，清除我的应用标识
                    data.setShowtype(null);
                    apps.remove(data);
                    changed = true;
                } else {
                    // 否则设置为我的应用
                    if( apps.size() < 11 ) {
                        data.setShowtype(-1);
                        apps.add(data);
                        changed = true;
                    } else {
                        AppManager.showToast("最多添加11个应用");
                    }
                }

                if( changed ) {
                    appAdapter.notifyDataSetChanged();
                    serviceAdapter.notifyDataSetChanged();
                }

            } else {
                // Apps with authlevel above 1 need login first; the login screen gets the target
                // url and is started for result REQUEST_LOGIN_OPEN_APP.
                Integer authlevel = data.getAuthlevel();
                // Built once so the login path and the direct path pass the same url; the
                // "${ticket}" text is passed along unchanged.
                String url = getString(R.string.idm_host) + "/sso/login?servicecode=" + data.getAppkey()
                    + "&ticket=${ticket}";

                // A null authlevel is treated as needing no login.
                if( authlevel != null && data.getAuthlevel() > 1 && !userPresenter.isLoggedIn() ) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("result", true);
                    loginIntent.putExtra("title", data.getName());
                    loginIntent.putExtra("url", url);
                    startActivityForResult(loginIntent, AppManager.REQUEST_LOGIN_OPEN_APP);
                } else {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", data.getName());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Always returns true, so the long press is consumed even when edit mode was already on.
     */
    public boolean handleLongPress( View itemView, int pos, App data ) {
        if( enterEditMode() )
            vibrate();
        return true;
    }

    @Override
    public boolean handle( BusEvent event ) {
        // Reloads only the user's app ids, not the full app list. Returning false leaves the event
        // unconsumed.
        if( "login".equals(event.getKey()) )
            loadAppList();
        return false;
    }


    @Override
    public void onSubscribe( Disposable d ){
        // Added to loads so the full-list subscription is disposed in onDestroy.
        loads.add(d);
        // Waiting dialog shown on subscribe and dismissed on completion or error.
        WattingDialog.showWithoutMessage(getFragmentManager(), tag);
    }

    @Override
    public void onNext( List<App> apps ) {
        showApps(apps);
    }


    @Override
    public void onError( Throwable e ){
        // The error is logged, and a non-cancelable prompt shows the message from
        // Error.getErrorMsg, with "数据加载失败" as the default.
        LogUtils.info( "testlog", "getService error", e);
        WattingDialog.dismissCurrent();
        PromptDialog.createNonCancelable(Error.getErrorMsg(e, "数据加载失败"))
            .show(getFragmentManager(), tag);
    }

    @Override
    public void onComplete(){
        WattingDialog.dismissCurrent();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the list subscriptions before the bus listener is removed.
        loads.dispose();

        MessageBus.removeListeners("login", tag);
    }

    @Override
    public void onBackPressed() {
        // While editing, back goes through finishEdit(true), which may ask before leaving instead
        // of finishing at once.
        if( editing ) {
            finishEdit(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNavigateBack() {
        if( editing ) {
            finishEdit(true);
        } else {
            super.onNavigateBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ) {
            case R.id.my_app_preview_layout:
                enterEditMode();
                break;

            case R.id.service_edit_finish:
                finishEdit(false);
                break;

            case R.id.service_edit_close:
                exitEditMode();
                break;

            default:
                break;
        }
    }

    /**
     * serviceAdapter gets the whole list, while refreshApps derives the capped selection from the
     * same list.
     */
    public void showApps( List<App> apps ) {
        serviceAdapter.setItems(apps);
        serviceAdapter.notifyDataSetChanged();
        refreshApps(apps);
    }

    /**
     * Collects the ids of non-fixed apps in their current order. Because List.equals compares
     * order, a drag that only reorders still counts as a change; for example, originalIds [3,5]
     * against apps [5,3] triggers a save or a prompt. With exit true a changed list asks for
     * confirmation through ExitConfirmCallback, otherwise it is saved at once.
     */
    private void finishEdit( boolean exit ) {
        if( apps != null ) {
            List<Integer> newAppIds = new ArrayList<>();
            for (App app : apps) {
                Integer showtype = app.getShowtype();
                if (showtype != null && showtype == App.SHOW_FIXED)
                    continue;  // skip
                newAppIds.add(app.getId());
            }

            // If originalIds is null the lists are never equal, so any finish is handled as a
            // change.
            if (!newAppIds.equals(originalIds)) {
                if( exit ) {
                    PromptDialog.create( "是否保存已编辑的内容", new ExitConfirmCallback(this, newAppIds) )
                        .show(getFragmentManager(), tag);
                } else {
                    saveAppIds(newAppIds, false);
                }
            } else {
                if( exit ) {
                    finish();
                } else {
                    exitEditMode();
                }
            }
        } else {
            // With no selection loaded yet there is nothing to compare, so edit mode simply
            // closes.
            exitEditMode();
        }
    }

    @Override
    public void onItemClick( View itemView, final int pos, Object data ) {
        // The adapter's item data must be an App, or the cast fails.
        onAppClick(itemView, pos, (App)data);
    }

    @Override
    public boolean onItemLongClick( View itemView, final int pos, Object data ) {
        return handleLongPress(itemView, pos, (App)data);
    }

    /**
     * Shows the waiting dialog and sends the ids through setMyApps. SaveResultConsumer receives
     * the ids and the exit flag, and SaveErrorConsumer handles failures.
     */
    void saveAppIds( List<Integer> newAppIds, boolean exit ) {
        WattingDialog.showWithoutMessage(getFragmentManager(), tag);

        PresenterFactory.getOrCreate(UserPresenter.class)
            .setMyApps(newAppIds)
            .observeOn( AndroidSchedulers.mainThread() )
            .subscribe(
                new SaveResultConsumer( this, newAppIds, exit ),
                new SaveErrorConsumer(this)
            );
    }
}
