/*
 * Builds the CREATE TABLE and DROP TABLE statements for the IM tables from each DAO's Properties
 * holder. It also gives every DAO one place to bind nullable values and to read nullable columns.
 * createTable reads each public static Property by reflection and orders the columns by ordinal. A
 * DAO's Properties declaration, its bind slots and its cursor offsets must therefore all agree on
 * that ordinal.
 */
package com.zensarix.sdk.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;

import java.lang.reflect.Field;

/** Table creation, binding and reading shared by the DAOs of the IM store; nulls stay unbound. */
final class DaoUtils {

    private DaoUtils() {
    }

    /** Creates the table from the DAO's Properties: columns in ordinal order, primitives NOT NULL. */
    static void createTable(SQLiteDatabase db, boolean ifNotExists, String table, Class<?> properties) {
        // Every public field must be a static Property whose ordinal is below the field count;
        // otherwise the null receiver, the cast or the array index throws.
        Field[] fields = properties.getFields();
        Property[] props = new Property[fields.length];
        try {
            for (Field f : fields) {
                Property p = (Property) f.get(null);
                // getFields returns fields in no fixed order, so each Property is placed at its
                // ordinal. A duplicate ordinal overwrites one slot and leaves another null, which
                // then fails when its column name is read.
                props[p.ordinal] = p;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('\'').append(table).append("' (");
        for (int i = 0; i < props.length; i++) {
            Property p = props[i];
            sql.append(i > 0 ? "," : "").append('\'').append(p.columnName).append("' ");
            if (p.primaryKey) {
                sql.append("INTEGER PRIMARY KEY");
            } else {
                // Example: long.class gives INTEGER NOT NULL, String.class gives TEXT, and a boxed
                // Long that is not the key gives an INTEGER column that allows NULL.
                sql.append(p.type == String.class ? "TEXT" : "INTEGER").append(p.type.isPrimitive() ? " NOT NULL" : "");
            }
        }
        db.execSQL(sql.append(");").toString());
    }

    static void dropTable(SQLiteDatabase db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + table + "'");
    }

    /** Binds a String or a whole number at the 1-based index; null is left unbound. */
    static void bind(SQLiteStatement stmt, int index, Object value) {
        if (value instanceof String) {
            stmt.bindString(index, (String) value);
        } else if (value != null) {
            // Any value that is not a String must be a Number; int and long values both widen to a
            // long bind.
            stmt.bindLong(index, ((Number) value).longValue());
        }
    }

    static String string(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static Long key(Cursor cursor, int index) {
        // getLong would give 0 for an SQL NULL, so this check is what lets an unset key come back
        // as null.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }
}
