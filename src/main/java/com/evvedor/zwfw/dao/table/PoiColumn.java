/*
 * Lists the POI table's columns with a property type, an entity property name and flag bits. ID is
 * the only primary key, and CATEGORYID the only other required column.
 */
package com.evvedor.zwfw.dao.table;

public enum PoiColumn implements ColumnDefinition {
    // flag: 1 必填, 4 主键
    ID(PropertyType.INTEGER, "id", 5),
    CATEGORYID(PropertyType.INTEGER, "categoryid", 1),
    CODE(PropertyType.STRING, "code", 0),
    NAME(PropertyType.STRING, "name", 0),
    NAMEPY(PropertyType.STRING, "namepy", 0),
    NAMESPY(PropertyType.STRING, "namespy", 0),
    ADDRESS(PropertyType.STRING, "address", 0),
    /**
     * DOUBLE gives a REAL column, read back with getDouble.
     */
    LATITUDE(PropertyType.DOUBLE, "latitude", 0),
    LONGITUDE(PropertyType.DOUBLE, "longitude", 0),
    DESC(PropertyType.STRING, "desc", 0),
    ;

    private PropertyType type;

    private String property;

    /**
     * Bit 1 marks a required column and bit 4 a primary key.
     */
    private int flag;

    PoiColumn(PropertyType type, String property, int flag) {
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
        // For CATEGORYID, flag 1 makes this true, so insertUsing rejects an entity whose
        // categoryid is null.
        return (flag & 1) != 0 ? true : false;
    }

    @Override
    public boolean isPrimaryKey() {
        return (flag & 4) != 0 ? true : false;
    }

}
