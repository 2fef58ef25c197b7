/*
 * Binds a list of objects to RecyclerView rows by pairing view ids with field names. Each row
 * inflates one layout, and its MappedViewHolder looks up the listed views once. On each bind the
 * holder reads every field from the item, by Map key or by reflection through a public field or a
 * getter. It then hands the view, the value and the whole item to the adapter's ViewBinder. A
 * default ViewBinder is created on the first bind if none was set.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvedor.zwfw.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支持视图绑定的列表适配器基类
 */

public class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * May be null, which counts as an empty list; setItems swaps the reference without notifying
     * the RecyclerView.
     */
    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;
    protected OnItemClickListener<T> itemClickListener;
    protected OnItemLongClickListener<T> itemLongClickListener;

    ViewBinder viewBinder;

    private int layoutId = -1;
    private int[] viewIds;
    private String[] fieldNames;

    public SimpleRecyclerAdapter(Context context,
                                 @LayoutRes int layoutId,
                                 int[] viewIds,
                                 String[] fieldNames,
                                 List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.layoutId = layoutId;
        this.viewIds = viewIds;
        this.fieldNames = fieldNames;
        this.items = items;
    }

    public MappedViewHolder createMappedViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        MappedViewHolder viewHolder =
                new MappedViewHolder(view, viewIds, fieldNames);

        // Listeners are wired only when a holder is created, so a listener set after rows exist
        // never reaches those holders.
        if (itemClickListener != null)
            viewHolder.setClickListener();

        if (itemLongClickListener != null)
            viewHolder.setLongClickListener();

        return viewHolder;
    }

    public T getItem(int position) {
        // The position is not range-checked, so a position outside a non-null list throws from
        // List.get.
        return items == null ? null : items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void bindItem(MappedViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    public void setViewBinder(ViewBinder binder) {
        this.viewBinder = binder;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createMappedViewHolder is declared to return MappedViewHolder.
        bindItem((MappedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMappedViewHolder(parent, viewType);
    }

    public class MappedViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds only the ids whose view was found, so this map, not viewIds, decides which views
         * get bound.
         */
        protected Map<Integer, View> viewsById = new HashMap<>();

        protected int[] viewIds;
        protected String[] fieldNames;

        final SimpleRecyclerAdapter adapter;

        public MappedViewHolder(View view,
                                int[] viewIds,
                                String[] fieldNames) {
            super(view);
            this.adapter = SimpleRecyclerAdapter.this;
            this.viewIds = viewIds;
            this.fieldNames = fieldNames;

            // With no ids nothing is cached, and binding then touches no view.
            if (viewIds == null)
                return;

            for (int id : viewIds) {
                View itemView = view.findViewById(id);
                if (itemView != null)
                    viewsById.put(id, itemView);
                else
                    Log.w("SimpleRecyclerAdapter", "未找到ID=" + id + "的View");
            }
        }

        /**
         * Returns null for a null object or an empty name, and when neither a public field nor a
         * getter can be read. Every reflection failure is swallowed.
         */
        private Object readField(Object object, String name) {
            if (object == null || StringUtils.isEmpty(name))
                return null;

            Object value = null;
            boolean success = false;
            Class clazz = object.getClass();

            try {
                // getField finds only public fields, inherited ones included.
                Field field = clazz.getField(name);
                value = field.get(object);
                success = true;
            } catch (Exception e) {
            }

            // 没有公开字段时改用 getter 读取
            if (!success) {
                try {
                    // Upper-cases the first letter with Locale.US to build the getter name, so
                    // name becomes getName. The name was checked non-empty, so substring cannot
                    // fail here.
                    String first = name.substring(0, 1);
                    String remain = name.substring(1);
                    String methodName = "get" + first.toUpperCase(Locale.US) + remain;
                    Method method = clazz.getMethod(methodName);
                    value = method.invoke(object);
                } catch (Exception e) {
                }
            }

            return value;
        }

        public void bindData(Object data) {
            // The default binder is stored on the adapter, so every holder uses the same instance
            // from then on.
            if (adapter.viewBinder == null)
                adapter.viewBinder = new ViewBinder();

            Map<Integer, Object> valueMap = buildValueMap(data);

            for (Map.Entry<Integer, View> entry : viewsById.entrySet()) {
                Integer id = entry.getKey();
                View view = entry.getValue();
                // Each cached view gets its mapped value, or null when the item is null or its
                // field could not be read.
                adapter.viewBinder.bind(view, valueMap == null ? null : valueMap.get(id), data);
            }
        }

        /**
         * Pairs ids and names by index up to the shorter array: for ids {icon, name} and names
         * {"icon", "name"}, the icon view gets the item's icon value. Returns null when the item
         * or either array is null.
         */
        protected Map<Integer, Object> buildValueMap(Object data) {
            Map<Integer, Object> values = null;

            if (data == null || viewIds == null || fieldNames == null)
                return values;

            values = new HashMap<>();

            for (int i = 0; i < viewIds.length && i < fieldNames.length; i++) {
                int id = viewIds[i];
                String fieldName = fieldNames[i];
                // A null name leaves that id out of the map, so its view is bound with null.
                if (fieldName == null)
                    continue;

                // Map items are read by key without reflection, and a missing key gives null.
                if (data instanceof Map<?, ?>)
                    values.put(id, ((Map<?, ?>) data).get(fieldName));
                else
                    values.put(id, readField(data, fieldName));
            }

            return values;
        }

        public void setClickListener() {
            itemView.setOnClickListener(new HolderClickListener(this));
        }

        public void setLongClickListener() {
            itemView.setOnLongClickListener(new HolderLongClickListener(this));
        }
    }
}
