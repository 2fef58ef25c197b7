/*
 * Describes the DATAVERSION table's columns. As in the other column enums, each constant carries a
 * type, an entity property name and flag bits, from which the SQL type, requiredness and key
 * membership follow.
 */
package com.evvedor.zwfw.dao.table;

public enum DataVersionColumn implements ColumnDefinition {
    // flag: 1 必填, 4 主键
    TYPE(PropertyType.STRING, "type", 5),
    /**
     * Together with TYPE this forms a two-column primary key, since both carry flag 5, and
     * getCreateSql lists both in its primary key clause.
     */
    DATAKEY(PropertyType.STRING, "datakey", 5),
    CURRVERSION(PropertyType.INTEGER, "currversion", 0),
    NEWVERSION(PropertyType.INTEGER, "newversion", 0),
    /**
     * LONG values are stored as SQLite INTEGER and read back with getLong.
     */
    UPDATETIME(PropertyType.LONG, "updatetime", 0),
    EXPIRYTIME(PropertyType.LONG, "expirytime", 0),
    ;

    private PropertyType type;

    private String property;

    /**
     * Bit 1 marks a required column and bit 4 a primary key; no other bit is read.
     */
    private int flag;

    DataVersionColumn(PropertyType type, String property, int flag) {
        this.type = type;
        this.property = property;
        this.flag = flag;
    }

    @Override
    public String getColumnName() {
        return name();
    }

    @Override
    public String getSqlType() {
        String type = "";
        switch (getPropertyType()) {
            case INTEGER:
            case LONG:
                type = "INTEGER";
                break;
            case FLOAT:
            case DOUBLE:
                type = "REAL";
                break;
            case BLOB:
                type = "BLOB";
                break;
            case STRING:
            default:
                type = "TEXT";
        }
        return type;
    }

    @Override
    public String getPropertyName() {
        return property;
    }

    @Override
    public PropertyType getPropertyType() {
        return type;
    }

    @Override
    public boolean isRequired() {
        return (flag & 1) != 0 ? true : false;
    }

    @Override
    public boolean isPrimaryKey() {
        return (flag & 4) != 0 ? true : false;
    }

    public static String getVersionSql(int version) {
        // Every version gives null, so this table has no upgrade SQL.
        String sql = null;
        switch (version) {
            case 1: {
                break;
            }
        }
        return sql;
    }
}
