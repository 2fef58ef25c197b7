/*
 * Maps SQLite rows to entity objects and entity objects back to rows, using a TableDefinition
 * whose columns pair each database column name with an entity property name and type. Reads go
 * through rawQuery. cursorToObject then turns each row into a fastjson JSONObject keyed by
 * property name and converts it to the entity class. Writes run the other way: the entity becomes
 * a JSONObject, its non-null properties are picked in column order, and they are written with one
 * "insert or replace" statement. Every instance shares the helper that DatabaseHelper.getInstance
 * returns.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.dao.table.ColumnDefinition;
import com.evvedor.zwfw.dao.table.TableDefinition;
import com.evvedor.zwfw.exception.DatabaseException;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.PlaceholderUtils;
import com.evvedor.zwfw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共DAO操作类
 *
 */
public abstract class BaseDao<T> implements ManagedDao {

    /**
     * Source of the databases: queries open a readable database from it, inserts a writable one.
     */
    private DatabaseHelper dbHelper;

    /**
     * Target type for every row that queryList and queryOne convert.
     */
    private Class<T> entityClass;

    /**
     * Column map used on read to name row columns as properties, and on insert to choose and check
     * properties.
     */
    private TableDefinition table;

    public BaseDao(Context context, Class<T> entityClass, TableDefinition table) {
        dbHelper = DatabaseHelper.getInstance(context.getApplicationContext());
        this.entityClass = entityClass;
        this.table = table;
    }

    @NonNull
    public DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * 将结果集的当前记录对象转为实例类对象或者对象集合
     * <p>
     * 字段名称是否转为小写，影响对象转换的结果
     * </p>
     *
     * @param cursor   结果集
     * @param clazz    需要转换成的类型
     * @param table    数据库表
     * @param <T>      转换类型泛型
     * @return         转换后的对象
     */
    protected static <T> T cursorToObject(Cursor cursor, Class<T> clazz, TableDefinition table) {
        // Each cell is matched to a column by findColumn and stored under that column's property
        // name. A row whose ID cell holds 7 yields {"id":7} before JSONObject.toJavaObject fills
        // the entity. Unmatched column names are logged and dropped.
        JSONObject jsonObject = new JSONObject();
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            String columnName = cursor.getColumnName(i);
            ColumnDefinition column = table.findColumn(columnName);
            if (column != null) {
                // The cell's storage type only picks the branch. getColumnValue reads the value by
                // the declared property type, so a STRING column whose cell holds an integer is
                // still read with getString.
                int type = cursor.getType(i);
                switch (type) {
                    case Cursor.FIELD_TYPE_STRING:
                        jsonObject.put(column.getPropertyName(), getColumnValue(cursor, column, i));
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        jsonObject.put(column.getPropertyName(), getColumnValue(cursor, column, i));
                        break;
                    // Null cells add no key, so the property gets whatever the conversion gives an
                    // absent key.
                    case Cursor.FIELD_TYPE_NULL:
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        // Blob cells are logged and left out of the object, even when the column
                        // is declared BLOB.
                        LogUtils.debug("DatabaseDao", "字段{} {}未处理", column, column.getPropertyType());
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        jsonObject.put(column.getPropertyName(), getColumnValue(cursor, column, i));
                        break;
                }
            }
            else {
                LogUtils.info("DatabaseDao", "字段{}无法映射到表{}", columnName, table);
            }
        }
        // TODO 数据库字段名称是否大小写敏感待处理
        return JSONObject.toJavaObject(jsonObject, clazz);
    }

    /**
     * Chooses the Cursor getter from the column's declared PropertyType; STRING and any other type
     * fall to getString. Primitive results are boxed into the returned Object.
     */
    private static Object getColumnValue(Cursor cursor, ColumnDefinition column, int index) {
        Object object = null;
        switch (column.getPropertyType()) {
            case INTEGER:
                object = cursor.getInt(index);
                break;
            case LONG:
                object = cursor.getLong(index);
                break;
            case FLOAT:
                object = cursor.getFloat(index);
                break;
            case DOUBLE:
                object = cursor.getDouble(index);
                break;
            case BLOB:
                object = cursor.getBlob(index);
                break;
            default:
                object = cursor.getString(index);
        }
        return object;
    }

    /**
     * Runs the query on a readable database and converts every row in order. A query with no rows
     * gives an empty list rather than null.
     */
    public List<T> queryList(String sql, String[] params) {
        LogUtils.verbose("DatabaseDao", "sql:{} params:{}", sql, params);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, params);
        List<T> list = new ArrayList<T>();
        while (cursor.moveToNext()) {
            T t = cursorToObject(cursor, entityClass, table);
            list.add(t);
        }
        // The cursor is closed only after every row has been read, because each conversion reads
        // from the cursor's current position.
        cursor.close();
        return list;
    }

    /**
     * Opens a writable database for this one entity and closes it in the finally block, whether
     * insertUsing succeeds or throws.
     */
    public void insert(T entity) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            insertUsing(entity, database);
        }
        finally {
            database.close();
        }
    }

    /**
     * Works on a database the caller has opened and never closes it, so the caller owns its
     * lifetime.
     */
    protected void insertUsing(T entity, SQLiteDatabase database) {
        try {
            // Keys are the entity's property names as fastjson derives them, looked up below by
            // each column's getPropertyName.
            JSONObject jsonObject = (JSONObject)JSONObject.toJSON(entity);
            ColumnDefinition[] columns = table.getColumns();
            List<ColumnDefinition> fields = new ArrayList<ColumnDefinition>();
            List<Object> values = new ArrayList<Object>();
            for (ColumnDefinition column : columns) {
                Object value = jsonObject.get(column.getPropertyName());
                // Null properties are left out of the statement. A null primary key passes, but a
                // null required non-key column fails the whole insert: for an APP entity with id
                // and code both null, ID is skipped and CODE throws DatabaseException.
                if (value != null) {
                    fields.add(column);
                    values.add(value);
                }
                else {
                    if (!column.isPrimaryKey() && column.isRequired()) {
                        throw new DatabaseException("不为空的字段" + column + "对应数据为空");
                    }
                }
            }
            if (fields.size() > 0) {
                // "insert or replace" replaces any row with the same primary key. The column list
                // and the placeholders come from the same filtered lists, so they match in length
                // and order.
                String sql = "insert or replace into " + getTable() + "(" + StringUtils.joinCollection(fields, ",") + ") values (" +
                        PlaceholderUtils.makePlaceholders(values.size()) + ")";
                LogUtils.verbose("DatabaseDao", "sql:{}", sql);
                // Values are bound as arguments rather than written into the SQL text.
                database.execSQL(sql, values.toArray(new Object[values.size()]));
            }
            else {
                // Reached when every mapped property is null, since no insert can be built without
                // columns.
                throw new DatabaseException("对象" + entity + "没有映射到有效的数据");
            }
        }
        catch (Throwable e) {
            // Any failure, checked or unchecked, leaves this method unchanged and unwrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Works like queryList but converts only the first row; with no rows it returns null.
     */
    public T queryOne(String sql, String[] params) {
        LogUtils.verbose("DatabaseDao", "sql:{} params:{}", sql, params);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, params);
        T t = null;
        if (cursor.moveToNext()) {
            t = cursorToObject(cursor, entityClass, table);
        }
        cursor.close();
        return t;
    }

    public TableDefinition getTable() {
        return table;
    }

    /**
     * Joins all of the table's columns with commas, in their declaration order.
     */
    public String getColumnNames() {
        return StringUtils.joinArray(table.getColumns(), ",");
    }

    // 不声明受检异常，原样重新抛出
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // E is inferred as RuntimeException at the call site, so callers need no throws clause.
        // The method never returns; its return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (E) thrown;
    }
}
