/*
 * Describes the columns of the APP table. Each constant carries a property type, an entity
 * property name and a bit flag, and from these the ColumnDefinition methods derive the SQL name,
 * the SQL type, whether the column is required and whether it is a primary key.
 * TableSpace.Table.APP uses the constants in declaration order.
 */
package com.evvedor.zwfw.dao.table;

public enum AppColumn implements ColumnDefinition {
    // flag: 1 必填, 4 主键
    ID(PropertyType.INTEGER, "id", 5),
    CODE(PropertyType.STRING, "code", 1),
    APPKEY(PropertyType.STRING, "appkey", 0),
    ICON(PropertyType.STRING, "icon", 0),
    NAME(PropertyType.STRING, "name", 0),
    NAMEPY(PropertyType.STRING, "namepy", 0),
    NAMESPY(PropertyType.STRING, "namespy", 0),
    STATUS(PropertyType.INTEGER, "status", 0),
    LINK(PropertyType.STRING, "link", 0),
    /**
     * Column GROUPNAME maps to the entity property "group", not "groupname".
     */
    GROUPNAME(PropertyType.STRING, "group", 0),
    AUTHLEVEL(PropertyType.INTEGER, "authlevel", 0),
    SAFEDOMAIN(PropertyType.STRING, "safedomain", 0),
    SHOWTYPE(PropertyType.INTEGER, "showtype", 0),
    OPENTYPE(PropertyType.INTEGER, "opentype", 0),
    ORDERBY(PropertyType.INTEGER, "orderby", 0),
    ;

    private PropertyType type;

    private String property;

    /**
     * Only bits 1 and 4 are read; ID's 5 is 1 plus 4, so ID is both required and a key.
     */
    private int flag;

    AppColumn(PropertyType type, String property, int flag) {
        this.type = type;
        this.property = property;
        this.flag = flag;
    }

    @Override
    public String getColumnName() {
        // The column name is the constant's own name, such as "NAMEPY", and findColumn matches it
        // without regard to case.
        return name();
    }

    @Override
    public String getSqlType() {
        // LONG and INTEGER both become SQLite INTEGER, and FLOAT and DOUBLE both become REAL;
        // STRING and anything else become TEXT.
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
        // No version carries upgrade SQL, so every version, 1 included, gives null.
        String sql = null;
        switch (version) {
            case 1: {
                break;
            }
        }
        return sql;
    }
}
