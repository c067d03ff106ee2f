/*
 * Holds the process-wide DaoSession over zensarix_im.db that every store helper draws its DAO
 * from, plus a shared debug log. Subclasses set the protected db to their DAO's database for raw
 * SQL.
 */
package com.zensarix.sdk.im.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zensarix.sdk.im.db.dao.DaoMaster;
import com.zensarix.sdk.im.db.dao.DaoSession;

/** Base of the store helpers: the one DaoSession over the app's IM database, and a table log. */
public class BaseDaoHelper<T> {
    public static final String DB_NAME = "zensarix_im.db";
    private static DaoSession daoSession;
    protected SQLiteDatabase db;

    /** Opens the database (creating all tables) on first use; the same session afterwards. */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // The session is static and kept for the life of the process, so it holds the
            // application context when there is one rather than the caller's context.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            daoSession = new DaoMaster(new DaoMaster.OpenHelper(app, DB_NAME).getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    protected void log(String table, String msg) {
        Log.d("ZensarixDB", table + ": " + msg);
    }
}
