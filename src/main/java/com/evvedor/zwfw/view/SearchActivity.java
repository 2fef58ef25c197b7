/*
 * Runs a keyword search as the user types and lists the results grouped by kind. Every text change
 * calls search with mode 0, which replaces the shared query and pipes it through SearchFunction.
 * Results come back on the main thread to onNext, which ignores any query that is no longer
 * current and rebuilds the adapter rows from its apps, pois and messages lists. Clicking a more
 * row reruns the same keyword in that row's mode. Clicking a result opens the login, web or
 * place-list screen for it.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.Link;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Searches apps, places and messages while the keyword is typed. Each section shows a title, its
 * first rows and a "more" row that searches that section alone (mode 2 apps, 3 places, 1 messages).
 */
public class SearchActivity extends BaseActivity implements TextWatcher, OnItemClickListener<Object>, Observer<SearchQuery> {

    /** Section title row (type 1). */
    public static class ResultTitle {
        public String title;

        ResultTitle(String title) {
            this.title = title;
        }
    }

    /** "More" row (type 2): searches its section again in that section's mode. */
    public static class ResultMore {
        public String desc;
        public int mode;

        ResultMore(String desc, int mode) {
            this.desc = desc;
            this.mode = mode;
        }
    }

    /** Rows shown per section when all three are searched. */
    private static final int SECTION_SIZE = 3;

    /** The latest query; its match ranges are read by SearchViewBinder. */
    SearchQuery query;

    /**
     * Holds the mixed row list of titles, results and more rows; it is replaced as a whole on
     * every update.
     */
    private SearchAdapter adapter;

    /**
     * Used in this class only for the login check when an app is clicked.
     */
    private UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_search);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), "搜索");

        ((EditText) findViewById(R.id.search_input)).addTextChangedListener(this);

        RecyclerView listView = (RecyclerView) findViewById(R.id.search_list);
        adapter = new SearchAdapter(this, this, new ArrayList<Object>());
        adapter.setViewBinder(new SearchViewBinder(this));
        adapter.setItemClickListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        listView.addItemDecoration(new SearchDividerDecoration(this));
        listView.addOnScrollListener(new HideKeyboardScrollListener(this));
    }

    /**
     * Replaces query before anything else, so results still pending for the previous keyword fail
     * the identity check in onNext. An empty keyword clears the list without starting a search.
     */
    final void search(int mode, String keyword) {
        query = new SearchQuery(0, mode, keyword);
        if (StringUtils.isEmpty(keyword)) {
            adapter.setItems(new ArrayList<Object>());
            adapter.notifyDataSetChanged();
            return;
        }
        // The Disposable from onSubscribe is not kept, so earlier searches keep running and their
        // results are filtered out in onNext instead.
        Observable.just(query)
            .flatMap(new SearchFunction(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this);
    }

    /**
     * Appends a title, the rows and possibly a more row, while null or empty results add nothing
     * at all, not even the title. Example: 5 results with query.mode 0 gives count min(3, 5) = 3,
     * so rows 0..2 are followed by a more row. When query.mode equals this section's mode, count
     * is 5 and no more row follows. Exactly 3 results in mode 0 also get no more row, because
     * count equals the size.
     */
    private void addSection(List<Object> items, String title, List<?> results, int mode, String more) {
        if (results == null || results.isEmpty())
            return;
        items.add(new ResultTitle(title));
        int count = query.mode == mode ? results.size() : Math.min(SECTION_SIZE, results.size());
        items.addAll(results.subList(0, count));
        if (count < results.size())
            items.add(new ResultMore(more, mode));
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(SearchQuery result) {
        // Each source emits the shared query once; results of an older keyword are dropped.
        if (result != query)
            return;
        // Rebuilt from scratch on every emission, so each call shows every section filled so far,
        // always in the order apps, places, messages.
        List<Object> items = new ArrayList<>();
        addSection(items, "应用", result.apps, 2, "查看更多应用");
        addSection(items, "地点", result.pois, 3, "查看更多地点");
        addSection(items, "消息", result.messages, 1, "查看更多消息");
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable e) {
        // Logs the current keyword with the error and shows a toast. After onError this
        // subscription gets no more events, and the next edit starts a new one.
        LogUtils.info(tag, "搜索失败：{}", query.keyword, e);
        AppManager.showToast("搜索失败");
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        if (data instanceof App) {
            App app = (App) data;
            // The URL carries the app key as servicecode and a literal ${ticket} placeholder that
            // is not substituted here.
            String url = getString(R.string.idm_host)
                + "/sso/login?servicecode=" + app.getAppkey() + "&ticket=${ticket}";
            Intent intent;
            // Apps with an authlevel above 1 need a logged-in user. Without one, the login screen
            // is started for a result and given the title and URL. A null authlevel counts as no
            // requirement.
            if (app.getAuthlevel() != null && app.getAuthlevel() > 1 && !userPresenter.isLoggedIn()) {
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("result", true);
                intent.putExtra("title", app.getName());
                intent.putExtra("url", url);
                startActivityForResult(intent, AppManager.REQUEST_LOGIN_OPEN_APP);
            } else {
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", app.getName());
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } else if (data instanceof Poi) {
            Poi poi = (Poi) data;
            Intent intent = new Intent(this, PoiListActivity.class);
            intent.putExtra("areacode", poi.getCode());
            // Both ids are put as int extras, so the receiving screen must read them with
            // getIntExtra.
            intent.putExtra("categoryid", (int) poi.getCategoryid());
            intent.putExtra("poiid", (int) poi.getId());
            startActivity(intent);
        } else if (data instanceof Link) {
            String url = ((Link) data).getLink();
            // Links with a null or empty URL are ignored.
            if (StringUtils.isNotEmpty(url)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } else if (data instanceof ResultMore) {
            // Keeps the current keyword but switches to the row's section mode. The new query also
            // makes any in-flight results stale.
            search(((ResultMore) data).mode, query.keyword);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, deletions included, restarts in mode 0 with the trimmed text, so
        // whitespace-only input clears the list.
        search(0, s.toString().trim());
    }
}
