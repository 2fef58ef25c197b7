/*
 * Reads and rewrites the app table through BaseDao's query and insert helpers, returning App lists
 * sorted by the orderby column. The showtype column splits the rows: getHomeApps reads showtype 1,
 * getCommonApps reads showtype 2, and getAppsByIds leaves out 1 while keeping null. saveAppOrder
 * is the only writer here. It renumbers orderby from the list it is given, so the order every
 * query reads back comes from the last save.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.evvedor.zwfw.dao.table.AppColumn;
import com.evvedor.zwfw.dao.table.TableSpace;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.PinyinUtils;
import com.evvedor.zwfw.utils.PlaceholderUtils;
import com.evvedor.zwfw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppDao extends BaseDao<App> {
    @Keep
    AppDao(Context context) {
        super(context, App.class, TableSpace.Table.APP);
    }

    /**
     * 获取全部应用
     *
     * @return
     */
    public List<App> getAllApps() {
        String sql = "select " + getColumnNames() +
                " from " + getTable() + " order by orderby;";
        return queryList(sql, null);
    }

    /**
     * 根据标识符来获取应用
     *
     * @param districtCode 区域编码
     * @return
     */
    public List<App> getAppsByCodes(String districtCode) {
        // PlaceholderUtils.splitByThree turns the code into the values bound to the IN clause. The
        // placeholder count is taken from the same list, so the markers and the values have the
        // same length.
        List<String> args = PlaceholderUtils.splitByThree(districtCode);
        String sql = "select " + getColumnNames() + " from " + getTable() +
                " where " + AppColumn.CODE + " in (" + PlaceholderUtils.makePlaceholders(args.size()) + ")" +
                " order by " + AppColumn.ORDERBY + ";";
        // queryList takes positional selection arguments, so the list is copied into a String[].
        return queryList(sql, args.toArray(new String[args.size()]));
    }

    /**
     * 搜索功能
     *
     * @param keyword 搜索的关键字
     * @return
     */
    @NonNull
    public List<App> searchApps(String keyword, boolean matchPinyin) {
        List<App> apps;
        // When StringUtils.isNotEmpty rejects the keyword, a new empty list is returned and no
        // query runs, which keeps the @NonNull promise.
        if (StringUtils.isNotEmpty(keyword)) {
            List<String> args = new ArrayList<>();
            String sql = "select " + getColumnNames()
                    + " from " + getTable()
                    + " where " + AppColumn.NAME + " like ?";
            args.add("%" + keyword + "%");
            // The pinyin columns are searched only when matchPinyin is set and the keyword holds
            // no Chinese characters. A Chinese keyword therefore checks name alone. Each added
            // "like ?" gets its own copy of the pattern, so the arguments stay in step with the
            // placeholders.
            if (matchPinyin && !PinyinUtils.containsChinese(keyword)) {
                sql += " or " + AppColumn.NAMEPY + " like ?";
                sql += " or " + AppColumn.NAMESPY + " like ?";
                args.add("%" + keyword + "%");
                args.add("%" + keyword + "%");
            }
            sql += " order by " + AppColumn.ORDERBY + ";";

            apps = queryList(sql, args.toArray(new String[args.size()]));
        } else
            apps = new ArrayList<>();
        return apps;
    }

    /**
     * 根据标识码获取应用列表
     *
     * @param appIds
     * @return
     */
    public List<App> getAppsByIds(List<Integer> appIds) {
        List<App> apps = new ArrayList<>();

        // A null or empty id list returns an empty list without a query.
        if (appIds != null && appIds.size() > 0) {
            String sql = "select " + getColumnNames() + " from " + getTable() +
                    " where (" + AppColumn.SHOWTYPE + " != 1 or  " + AppColumn.SHOWTYPE + " IS NULL)"
                    + " and " + AppColumn.ID + " = ?;";

            // One query per id keeps the results in the caller's id order, not orderby order. Ids
            // with no row, or whose showtype is 1, are skipped. For example, [5, 3] where 3 is a
            // home app gives only app 5.
            for (Integer appId : appIds) {
                App app = queryOne(sql, new String[]{appId.toString()});
                if (app != null)
                    apps.add(app);
            }
        }
        return apps;
    }

    /**
     * 根据应用主键获取应用
     *
     * @param key 应用主键
     * @return
     */
    public App getAppByKey(String key) {
        String sql = "select " + getColumnNames() +
                " from " + getTable() +
                " where " + AppColumn.APPKEY + " = ?";
        return queryOne(sql, new String[]{key});
    }

    /**
     * 获取首页展示的应用
     *
     * @return
     */
    public List<App> getHomeApps() {
        String sql = "select " + getColumnNames()
                + " from " + getTable()
                + " where " + AppColumn.SHOWTYPE + " = 1"
                + " order by " + AppColumn.ORDERBY + ";";

        return queryList(sql, null);
    }

    /**
     * 保存首页应用列表
     *
     * @param apps 应用列表
     */
    public void saveAppOrder(List<App> apps) {
        // Empties the whole table, then reinserts the given apps with orderby 1, 2, 3… in list
        // order, in one transaction: a failed insert leaves the table as it was. A null list
        // leaves the table empty.
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        db.beginTransaction();
        try {
            // The delete has no where clause, so rows of every showtype that are missing from apps
            // are gone after the save, common apps included.
            String deleteSql = "delete from " + getTable() + ";";
            db.execSQL(deleteSql);
            int orderby = 1;

            if (apps != null) {
                for (App app : apps) {
                    // Renumbering changes the caller's App objects as well, so each one's orderby
                    // matches its new row afterwards.
                    app.setOrderby(orderby++);
                    insertUsing(app, db);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. The database is
            // closed after that whether or not the transaction committed.
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 获取常用应用列表
     *
     * @return
     */
    public List<App> getCommonApps() {
        String sql = "select " + getColumnNames()
                + " from " + getTable()
                + " where " + AppColumn.SHOWTYPE + " = 2"
                + " order by " + AppColumn.ORDERBY + ";";

        return queryList(sql, null);
    }
}
