/*
 * The single SQLiteOpenHelper for the app's database, whose name, version, table create SQL and
 * upgrade SQL all come from TableSpace. Android calls onCreate on the first open, which runs each
 * table's create statement. It calls onUpgrade when the stored version is below
 * TableSpace.getVersionCount().
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvedor.zwfw.dao.table.TableDefinition;
import com.evvedor.zwfw.dao.table.TableSpace;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static volatile DatabaseHelper instance = null;

    private DatabaseHelper(Context context) {
        super(context, TableSpace.getDatabaseName(), null, TableSpace.getVersionCount());
    }

    /**
     * 获取DBHelper
     */
    public static DatabaseHelper getInstance(Context context) {
        // Double-checked locking on the volatile field builds exactly one helper. Only the first
        // caller's context is used, and later contexts are ignored.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 创建数据表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.debug("DBManager", "create database");

        TableDefinition[] tables = TableSpace.getTables();
        for (TableDefinition table : tables) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = TableSpace.getUpgradeSql(oldVersion, newVersion);
        LogUtils.warn("DBManager", "Upgrading database from version {} to {}: {}", oldVersion, newVersion, sql);
        // The upgrade runs the one SQL string TableSpace returns for the version range. An empty
        // string means nothing is executed.
        if (!StringUtils.isEmpty(sql))
            db.execSQL(sql);
    }
}
