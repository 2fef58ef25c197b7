/*
 * Lists the DISTRICT table's columns, each with a property type, an entity property name and flag
 * bits, and answers the ColumnDefinition queries from them. TableSpace builds the table's create
 * statement from this list, and BaseDao uses it to map rows.
 */
package com.evvedor.zwfw.dao.table;

public enum DistrictColumn implements ColumnDefinition {
    // flag: 1 必填, 4 主键
    ID(PropertyType.INTEGER, "id", 5),
    /**
     * PID and CODE carry flag 1, so the create SQL marks them not null and an insert fails when
     * either is null.
     */
    PID(PropertyType.INTEGER, "pid", 1),
    CODE(PropertyType.STRING, "code", 1),
    NAME(PropertyType.STRING, "name", 0),
    ALLNAME(PropertyType.STRING, "allname", 0),
    /**
     * Column CHILDCOUNT maps to the property "childnum", so the entity field follows the property
     * name, not the column name.
     */
    CHILDCOUNT(PropertyType.INTEGER, "childnum", 0),
    AREACODE(PropertyType.STRING, "areacode", 0),
    POSTCODE(PropertyType.STRING, "postcode", 0),
    ORDERBY(PropertyType.INTEGER, "orderby", 0),
    ;

    private PropertyType type;

    private String property;

    private int flag;

    DistrictColumn(PropertyType type, String property, int flag) {
        this.type = type;
        this.property = property;
        this.flag = flag;
    }

    @Override
    public String getColumnName() {
        // The enum name is the column name, so renaming a constant renames the SQL column.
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
        // Every version, 1 included, gives null.
        String sql = null;
        switch (version) {
            case 1: {
                break;
            }
        }
        return sql;
    }
}
