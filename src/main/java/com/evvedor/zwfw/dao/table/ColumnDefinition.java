/*
 * Contract each column enum fulfils: SQL name and type, property name and type, and required and
 * key flags.
 */
package com.evvedor.zwfw.dao.table;

/**
 * 表字段描述接口
 *
 */
public interface ColumnDefinition {

    String getColumnName();

    String getSqlType();

    String getPropertyName();

    PropertyType getPropertyType();

    boolean isRequired();

    boolean isPrimaryKey();

}
