/*
 * Tracks, for each cache type and data key, which version of the cached data is stored, when it
 * was written and how long it stays valid. insertVersion records a write, and needsUpdate reads
 * the same row back to decide whether the data must be fetched again.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Keep;

import com.evvedor.zwfw.dao.table.DataVersionColumn;
import com.evvedor.zwfw.dao.table.TableSpace;
import com.evvedor.zwfw.model.DataVersion;

public class DataVersionDao extends BaseDao<DataVersion> {
    @Keep
    DataVersionDao(Context context) {
        super(context, DataVersion.class, TableSpace.Table.DATAVERSION);
    }

    /**
     * 插入或更新数据版本
     */
    public void insertVersion(DataVersion.CacheType type, Object dataKey, Integer version, Long expiryTime) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        // "insert or replace" overwrites an earlier row only when the row hits the table's unique
        // constraint. updatetime is always set to the current time.
        String insertSql = "insert or replace into " + getTable()
                + "(" + DataVersionColumn.TYPE + ", " + DataVersionColumn.DATAKEY + ", "
                + DataVersionColumn.CURRVERSION + ", " + DataVersionColumn.UPDATETIME + ", " + DataVersionColumn.EXPIRYTIME
                + ") values (?, ?, ?, ?, ?)";
        db.execSQL(insertSql, new Object[] {
               type.name(), dataKey, version, System.currentTimeMillis(), expiryTime
        });

        db.close();
    }

    /**
     * 检查数据是否需要更新
     *
     * @param type version类型
     * @param dataKey  version键
     * @return            true:需要更新，false:不需要更新
     */
    public boolean needsUpdate(DataVersion.CacheType type, Object dataKey) {
        String sql = "select " + getColumnNames() + " from " + getTable()
                + " where " + DataVersionColumn.TYPE + " =? and "
                + DataVersionColumn.DATAKEY + " =?";

        DataVersion version = queryOne(sql, new String[] { type.name(), String.valueOf(dataKey) });

        // The result starts as true, so a missing row means an update is needed.
        boolean result = true;

        if (version != null) {
            Integer newversion = version.getNewversion();
            Integer currversion = version.getCurrversion();

            // A newversion that is set, nonzero and different from currversion forces an update
            // whatever the expiry.
            if (newversion == null || newversion == 0 || newversion.equals(currversion)) {
                Long updateTime = version.getUpdatetime();
                Long expiryTime = version.getExpirytime();

                // Otherwise the data is fresh only while updatetime + expirytime is still in the
                // future. Written at 1000 with an expiry of 500, it is fresh at 1400 and stale
                // from 1500 on. A null time counts as stale.
                if (updateTime != null && expiryTime != null
                        && (updateTime + expiryTime) > System.currentTimeMillis()) {
                    result = false;
                }
            }
        }

        return result;
    }
}
