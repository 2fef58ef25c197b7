/*
 * Grid row of the home list that shows at most eleven apps plus a trailing more entry, and passes
 * grid taps to the HomeAdapter's item click listener together with this row's adapter position and
 * the tapped App.
 */
package com.evvedor.zwfw.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvedor.zwfw.model.App;

import java.util.ArrayList;
import java.util.List;

class AppGridViewHolder extends SimpleRecyclerAdapter.MappedViewHolder implements AdapterView.OnItemClickListener {
    final HomeAdapter adapter;
    private GridView gridView;
    private HomeAppGridAdapter appAdapter;

    AppGridViewHolder(HomeAdapter adapter, GridView gv) {
        // HomeAdapter serves as the enclosing instance of the inner MappedViewHolder class.
        adapter.super(gv, null, null);
        this.adapter = adapter;
        this.gridView = gv;
        this.gridView.setOnItemClickListener(this);
        this.appAdapter = new HomeAppGridAdapter(adapter);
        this.gridView.setAdapter(this.appAdapter);
    }

    @Override
    public void bindData(Object data) {
        List<App> list = new ArrayList();
        // Non-App entries are skipped and do not count toward the limit, and data that is not a
        // List leaves only the more entry; a list of 20 apps shows 11 plus more, 12 cells.
        if (data instanceof List) {
            int i = 0;
            for (Object obj : (List<?>) data) {
                if (obj instanceof App) {
                    list.add((App) obj);
                    i++;
                    if (i >= 11) {
                        break;
                    }
                }
            }
        }
        // trailing "more" entry that opens the full app list
        App app = new App();
        app.setIcon("AllApps");
        app.setLink("AllApps");
        app.setName("更多");
        list.add(app);
        this.appAdapter.setApps(list);
        this.appAdapter.notifyDataSetChanged();
    }

    @Override
    public void setClickListener() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, getAdapterPosition(), this.appAdapter.getItem(position));
        }
    }
}
