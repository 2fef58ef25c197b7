/*
 * Table contract: look up a column by name, list all columns, give create SQL and give per-version
 * upgrade SQL.
 */
package com.evvedor.zwfw.dao.table;

public interface TableDefinition {

    ColumnDefinition findColumn(String name);

    String getVersionSql(int version);

    ColumnDefinition[] getColumns();

    String getCreateSql();

}
