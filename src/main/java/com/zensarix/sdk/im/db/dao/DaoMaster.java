/*
 * Defines the IM database schema and hands out DaoSessions over one SQLiteDatabase.
 * createAllTables and dropAllTables run every table's DAO from one fixed list, and OpenHelper uses
 * them when the database is created or changes version. The constructor registers the same DAO
 * classes, so each session can get their configs.
 */
package com.zensarix.sdk.im.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of the IM store: the schema of all tables and the sessions over one database. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes OpenHelper drop every table and create them anew, losing all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TeamDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        GroupMembersDao.createTable(db, ifNotExists);
        MessageHistoryDao.createTable(db, ifNotExists);
        MessageRecentDao.createTable(db, ifNotExists);
        ServiceMessageDao.createTable(db, ifNotExists);
        ServiceMessageRecentDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TeamDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        GroupMembersDao.dropTable(db, ifExists);
        MessageHistoryDao.dropTable(db, ifExists);
        MessageRecentDao.dropTable(db, ifExists);
        ServiceMessageDao.dropTable(db, ifExists);
        ServiceMessageRecentDao.dropTable(db, ifExists);
    }

    /** Creates all tables on first open; an older schema is dropped and created anew. */
    public static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate runs only for a newly created database.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // ifExists true lets the drop go on even if some tables were never created.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession builds must be registered here, because it looks up its config
        // by DAO class.
        registerDaoClass(TeamDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(GroupMembersDao.class);
        registerDaoClass(MessageHistoryDao.class);
        registerDaoClass(MessageRecentDao.class);
        registerDaoClass(ServiceMessageDao.class);
        registerDaoClass(ServiceMessageRecentDao.class);
    }

    /** No identity scope: the helpers also write with plain SQL, so every read goes to the table. */
    public DaoSession newSession() {
        return newSession(IdentityScopeType.None);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // db and daoConfigMap are the inherited fields that the constructor's registrations
        // filled.
        return new DaoSession(db, type, daoConfigMap);
    }
}
