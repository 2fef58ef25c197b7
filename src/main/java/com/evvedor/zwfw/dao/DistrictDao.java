/*
 * Reads and writes district rows, which form a tree through the pid column. getSubDistricts lists
 * the children of one id in orderby order, and saveDistrict replaces a district's child rows with
 * its subareas. The two code lookups return the first matching row, or null when nothing matches.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.evvedor.zwfw.dao.table.DistrictColumn;
import com.evvedor.zwfw.dao.table.TableSpace;
import com.evvedor.zwfw.model.District;

import java.util.List;

/**
 * 区域访问类
 */
public class DistrictDao extends BaseDao<District> {
    @Keep
    DistrictDao(Context context) {
        super(context, District.class, TableSpace.Table.DISTRICT);
    }

    public District getDistrictByAreaCode(String areacode) {
        District district;
        String sql = "select " + getColumnNames() +
                " from " + getTable() +
                " where " + DistrictColumn.AREACODE + " =?";

        List<District> districts = queryList(sql, new String[]{areacode});

        // When several rows share an area code, whichever row queryList returns first is the one
        // returned.
        if (districts.size() > 0) {
            district = districts.get(0);
        } else {
            district = null;
        }

        return district;
    }

    /**
     * 获取子区域
     */
    @NonNull
    public List<District> getSubDistricts(Integer pid) {
        String sql = "select " + getColumnNames()
                + " from " + getTable()
                + " where " + DistrictColumn.PID + "=?"
                + " order by " + DistrictColumn.ORDERBY;
        // pid must not be null, because toString is called on it.
        return queryList(sql, new String[]{pid.toString()});
    }

    public void saveDistrict(District district) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        try {
            // The parent is inserted first. Then every row whose pid equals the parent's id is
            // deleted before the subareas are inserted, so children left out of subareas
            // disappear. These steps run without a transaction, so a failure partway leaves the
            // children deleted and only partly reinserted.
            insertUsing(district, db);
            db.execSQL("delete from " + getTable() + " where " + DistrictColumn.PID + " = ?", new String[] { district.getId().toString() });
            List<District> subareas = district.getSubareas();
            if (subareas != null) {
                for (District subarea : subareas) {
                    insertUsing(subarea, db);
                }
            }
        } finally {
            db.close();
        }
    }

    public District getDistrictByCode(String code) {
        District district;
        String sql = "select " + getColumnNames() +
                " from " + getTable() +
                " where " + DistrictColumn.CODE + " =?";

        List<District> districts = queryList(sql, new String[]{code});
        if (districts.size() > 0) {
            district = districts.get(0);
        } else {
            district = null;
        }

        return district;
    }
}
