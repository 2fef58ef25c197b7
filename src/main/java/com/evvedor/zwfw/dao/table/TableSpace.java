/*
 * Names the database, lists its tables and builds the SQL that moves the schema from one database
 * version to another. Each entry in versions is a line of space-separated per-table schema
 * versions, ordered like the Table constants. getUpgradeSql compares two such lines: a table
 * missing from the old line is created, and a table whose number rose gets the SQL of each version
 * step.
 */
package com.evvedor.zwfw.dao.table;

import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表空间
 * 
 */
public class TableSpace {

    /**
     * Indexed by database version, one line per version, so getVersionCount gives the number of
     * known versions.
     */
    private static List<String> versions = new ArrayList<String>();

    static {
        // Version 0 lists five tables, one per Table constant, all at schema version 0.
        versions.add("0 0 0 0 0");
    }

    public enum Table implements TableDefinition {
        /**
         * Declaration order is the index getUpgradeSql uses, so a table added at the end keeps
         * older version lines valid, while reordering would shift their numbers onto other tables.
         */
        DATAVERSION(DataVersionColumn.values(), 0),
        DISTRICT(DistrictColumn.values(), 0),
        APP(AppColumn.values(), 0),
        POI(PoiColumn.values(), 0),
        MESSAGE(MessageColumn.values(), 0),
        ;

        private ColumnDefinition[] columns;

        private int version;

        Table(ColumnDefinition[] columns, int version) {
            this.columns = columns;
            this.version = version;
        }

        @Override
        public ColumnDefinition findColumn(String name) {
            // Compares against the column's enum name without regard to case, so a cursor column
            // "id" or "Id" finds ID; with no match it returns null.
            for (ColumnDefinition column : columns) {
                if (column.getColumnName().equalsIgnoreCase(name)) {
                    return column;
                }
            }
            return null;
        }

        @Override
        public String getVersionSql(int version) {
            String versionSql = null;
            // POI and MESSAGE fall to the default branch and get null.
            switch (this) {
                case DATAVERSION:
                    versionSql = DataVersionColumn.getVersionSql(version);
                    break;
                case DISTRICT:
                    versionSql = DistrictColumn.getVersionSql(version);
                    break;
                case APP:
                    versionSql = AppColumn.getVersionSql(version);
                    break;
                default:
                    break;
            }
            return versionSql;
        }

        @Override
        public ColumnDefinition[] getColumns() {
            return columns;
        }

        @Override
        public String getCreateSql() {
            // Builds "NAME TYPE" plus " not null" for required columns, and collects the key
            // columns. DISTRICT, for example, begins "ID INTEGER not null,PID INTEGER not
            // null,CODE TEXT not null,NAME TEXT". A primary key clause is added only when some
            // column has the key flag.
            List<String> fieldsList = new ArrayList<String>();
            List<ColumnDefinition> primaryKeys = new ArrayList<ColumnDefinition>();
            for (ColumnDefinition column : columns) {
                fieldsList.add(column.getColumnName() + " " + column.getSqlType() + (column.isRequired() ? " not null" : ""));
                if (column.isPrimaryKey()) {
                    primaryKeys.add(column);
                }
            }
            return "create table " + getTableName() + " (" + StringUtils.joinCollection(fieldsList, ",") +
                    (primaryKeys.size() > 0 ? ", primary key(" + StringUtils.joinCollection(primaryKeys, ",") + "));" : ");");

        }

        public String getTableName() {
            // The enum name is the SQL table name, and BaseDao writes the table object straight
            // into its insert SQL, so the constant name must match the table.
            return name();
        }

    }

    /**
     * 获取数据库名称
     * @return 数据库名称
     */
    public static String getDatabaseName() {
        // Fixed database name.
        return "pubserver";
    }

    /**
     * 获取数据库从旧版本升级到新版本的SQL
     * 
     * @param oldVersion 老版本
     * @param newVersion 新版本
     * @return SQL语句
     */
    public static String getUpgradeSql(int oldVersion, int newVersion) {
        // Starts empty, so an upgrade with no table changes gives "".
        String upgradeSql = "";
        try {
            // A version with no entry throws here. The catch below logs it, and the method returns
            // "", since nothing has been built yet.
            String[] oldSplit = versions.get(oldVersion).split(" ");
            String[] newSplit = versions.get(newVersion).split(" ");
            // Walks the new line only. For example, old "0 0 0" and new "0 0 0 0 0" give the
            // create SQL of POI followed by that of MESSAGE.
            for (int i = 0; i < newSplit.length; i++) {
                TableDefinition table = Table.values()[i];
                int nsv = Integer.parseInt(newSplit[i]);
                // A position past the end of the old line means the table did not exist in the old
                // version.
                if (oldSplit.length > i) {
                    int osv = Integer.parseInt(oldSplit[i]);
                    if (osv < nsv) {
                        // Applies each step in order, from osv+1 up to nsv inclusive; an equal or
                        // lower new number adds nothing.
                        for (int j = osv + 1; j <= nsv; j++) {
                            upgradeSql += table.getVersionSql(j);
                        }
                    }
                }
                else {
                    upgradeSql += table.getCreateSql();
                }
            }
        }
        catch (Exception e) {
            LogUtils.error("TableSpace", "获取数据库从" + oldVersion + "升级到" + newVersion + "的SQL异常", e);
        }
        return upgradeSql;
    }

    public static int getVersionCount() {
        return versions.size();
    }

    /**
     * Every Table constant, in declaration order.
     */
    public static TableDefinition[] getTables() {
        return Table.values();
    }

}
