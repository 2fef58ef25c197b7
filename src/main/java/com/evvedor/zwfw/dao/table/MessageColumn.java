/*
 * Lists the MESSAGE table's columns with a property type, an entity property name and flag bits;
 * its key ID is a string, so the key column is TEXT. It has no getVersionSql, and TableSpace gives
 * null upgrade SQL for MESSAGE.
 */
package com.evvedor.zwfw.dao.table;

public enum MessageColumn implements ColumnDefinition {
    // flag: 1 必填, 4 主键
    ID(PropertyType.STRING, "id", 5),
    /**
     * Flag 3 sets bits 1 and 2. Only bit 1 of these is read, so UID is required but not part of
     * the key.
     */
    UID(PropertyType.STRING, "uid", 3),
    APPID(PropertyType.INTEGER, "appid", 1),
    ICON(PropertyType.STRING, "icon", 0),
    TITLE(PropertyType.STRING, "title", 0),
    IMAGE(PropertyType.STRING, "image", 0),
    CONTENT(PropertyType.STRING, "content", 0),
    DESC(PropertyType.STRING, "desc", 0),
    LINK(PropertyType.STRING, "link", 0),
    /**
     * Flag 2 sets neither tested bit, so SENDTIME is optional and is not a key.
     */
    SENDTIME(PropertyType.LONG, "sendtime", 2),
    UPDATETIME(PropertyType.LONG, "updatetime", 0),
    DELFALG(PropertyType.INTEGER, "delflag", 0),
    ;

    private PropertyType type;

    private String property;

    /**
     * isRequired tests bit 1 and isPrimaryKey tests bit 4; bit 2 changes nothing.
     */
    private int flag;

    MessageColumn(PropertyType type, String property, int flag) {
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

}
