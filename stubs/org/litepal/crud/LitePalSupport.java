// A small replacement for LitePal's org.litepal.crud.LitePalSupport: an entity saved into its
// class's table, inserted the first time and updated by its row id after that.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = LitePal.tableName(getClass());
        if (isSaved()) {
            return LitePal.getDatabase().update(table, values, "id = ?", new String[]{Long.toString(baseObjId)}) > 0;
        }
        long id = LitePal.getDatabase().insert(table, null, values);
        if (id > 0) {
            baseObjId = id;
        }
        return id > 0;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Set by LitePal when it reads the row back. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }
}
