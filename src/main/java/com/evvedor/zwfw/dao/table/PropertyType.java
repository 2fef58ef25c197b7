/*
 * Value types a column can declare; each chooses both the SQLite type and the Cursor getter.
 */
package com.evvedor.zwfw.dao.table;

public enum PropertyType {
    INTEGER, LONG, FLOAT, DOUBLE, STRING, BLOB
}
