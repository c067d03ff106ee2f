/*
 * Maps ServiceMessageRecent entities to SERVICE_MESSAGE_RECENT: ten columns holding the owner
 * MYID, SERVICE__ID and CATE__ID, the service name and avatar, CONTENT, DATE, BUBBLE__NUM and BY3
 * behind the _id key. Properties ordinals fix the column order used by DaoUtils.createTable.
 * bindValues writes slot ordinal + 1 and readEntity reads offset + ordinal, so all three must
 * change together. Strings may be NULL, and the primitive columns are NOT NULL.
 */
package com.zensarix.sdk.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zensarix.sdk.im.db.module.ServiceMessageRecent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO of ServiceMessageRecent, table SERVICE_MESSAGE_RECENT. */
public class ServiceMessageRecentDao extends AbstractDao<ServiceMessageRecent, Long> {

    public static final String TABLENAME = "SERVICE_MESSAGE_RECENT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MYID = new Property(1, long.class, "MYID", false, "MYID");
        /**
         * SERVICE_ID and CATE_ID are both long NOT NULL columns. The table adds no unique
         * constraint on them, so keeping one row per service is left to the caller.
         */
        public final static Property SERVICE_ID = new Property(2, long.class, "SERVICE_ID", false, "SERVICE__ID");
        public final static Property CATE_ID = new Property(3, long.class, "CATE_ID", false, "CATE__ID");
        public final static Property SERVICE_NAME = new Property(4, String.class, "SERVICE_NAME", false, "SERVICE__NAME");
        public final static Property SERVICE_AVATAR = new Property(5, String.class, "SERVICE_AVATAR", false, "SERVICE__AVATAR");
        public final static Property CONTENT = new Property(6, String.class, "CONTENT", false, "CONTENT");
        public final static Property DATE = new Property(7, long.class, "DATE", false, "DATE");
        public final static Property BUBBLE_NUM = new Property(8, int.class, "BUBBLE_NUM", false, "BUBBLE__NUM");
        /**
         * The only spare String column here is BY3, at ordinal 9; this table has no BY1 or BY2.
         */
        public final static Property BY3 = new Property(9, String.class, "BY3", false, "BY3");
    }

    public ServiceMessageRecentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        DaoUtils.createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoUtils.dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ServiceMessageRecent e) {
        // Clears every slot so that a null SERVICE__NAME, SERVICE__AVATAR, CONTENT or BY3 is
        // stored as NULL rather than as a stale binding.
        stmt.clearBindings();
        DaoUtils.bind(stmt, 1, e.getId());
        stmt.bindLong(2, e.getMyid());
        stmt.bindLong(3, e.getService_id());
        stmt.bindLong(4, e.getCate_id());
        DaoUtils.bind(stmt, 5, e.getService_name());
        DaoUtils.bind(stmt, 6, e.getService_avatar());
        DaoUtils.bind(stmt, 7, e.getContent());
        stmt.bindLong(8, e.getDate());
        // BUBBLE__NUM is an int widened to long for binding and read back with getInt.
        stmt.bindLong(9, e.getBubble_num());
        DaoUtils.bind(stmt, 10, e.getBy3());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's block, and NULL comes back as
        // null.
        return DaoUtils.key(cursor, offset);
    }

    @Override
    public ServiceMessageRecent readEntity(Cursor cursor, int offset) {
        ServiceMessageRecent entity = new ServiceMessageRecent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, ServiceMessageRecent e, int offset) {
        // Each setter takes the column at offset plus the Property's ordinal; for example,
        // SERVICE__NAME is read at offset + 4.
        e.setId(DaoUtils.key(c, offset));
        e.setMyid(c.getLong(offset + 1));
        e.setService_id(c.getLong(offset + 2));
        e.setCate_id(c.getLong(offset + 3));
        e.setService_name(DaoUtils.string(c, offset + 4));
        e.setService_avatar(DaoUtils.string(c, offset + 5));
        e.setContent(DaoUtils.string(c, offset + 6));
        e.setDate(c.getLong(offset + 7));
        e.setBubble_num(c.getInt(offset + 8));
        e.setBy3(DaoUtils.string(c, offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(ServiceMessageRecent entity, long rowId) {
        // Copies the rowid of the new row onto the entity, so later updates by key reach that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ServiceMessageRecent entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
