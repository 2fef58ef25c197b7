/*
 * Stores points of interest grouped by category id and reads them back by category or by name
 * search. savePois replaces one category's rows with a new list and stamps each with the
 * category's code. searchPois matches names and, when asked and the keyword has no Chinese
 * characters, the two pinyin columns too.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.evvedor.zwfw.dao.table.PoiColumn;
import com.evvedor.zwfw.dao.table.TableSpace;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.PoiCategory;
import com.evvedor.zwfw.utils.PinyinUtils;
import com.evvedor.zwfw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiDao extends BaseDao<Poi> {
    @Keep
    PoiDao(Context context) {
        super(context, Poi.class, TableSpace.Table.POI);
    }

    /**
     * 根据类别获取兴趣点
     */
    public List<Poi> getPoisByCategory(Integer categoryId) {
        // categoryId must not be null, because toString is called on it.
        String sql = "select " + getColumnNames() + " from " + getTable()
                + " where " + PoiColumn.CATEGORYID + " = ?;";
        return queryList(sql, new String[]{categoryId.toString()});
    }

    /**
     * 搜索兴趣点
     */
    @NonNull
    public List<Poi> searchPois(String keyword, boolean matchPinyin) {
        List<Poi> pois;

        // An empty keyword returns a new empty list and no query runs.
        if (StringUtils.isNotEmpty(keyword)) {
            List<String> args = new ArrayList<>();
            String sql = "select " + getColumnNames() + " from " + getTable() +
                    " where " + PoiColumn.NAME + " like ?";
            args.add("%" + keyword + "%");
            // Each extra "like ?" gets its own copy of the pattern, so the argument count always
            // matches the placeholders.
            if (matchPinyin && !PinyinUtils.containsChinese(keyword)) {
                sql += " or " + PoiColumn.NAMEPY + " like ?";
                sql += " or " + PoiColumn.NAMESPY + " like ?";
                args.add("%" + keyword + "%");
                args.add("%" + keyword + "%");
            }
            // Results are grouped by category id, not ranked by how well they match.
            sql += " order by " + PoiColumn.CATEGORYID + ";";
            pois = queryList(sql, args.toArray(new String[args.size()]));
        } else
            pois = new ArrayList<>();

        return pois;
    }

    /**
     * 保存兴趣点
     *
     * @param pois POI
     */
    public void savePois(PoiCategory category, @NonNull List<Poi> pois) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        try {
            // The delete and the inserts share one connection but no transaction, so a failed
            // insert leaves the category only partly filled. category must not be null.
            String deleteSql = "delete from " + getTable() + " where "
                    + PoiColumn.CATEGORYID + " = ?;";
            db.execSQL(deleteSql, new Object[] { category.getId() });
            for (Poi poi : pois) {
                // Each Poi passed in is changed in place to carry the category's code.
                poi.setCode(category.getCode());
                insertUsing(poi, db);
            }
        } finally {
            db.close();
        }
    }
}
