/*
 * Maps Contact objects to rows of the CONTACTS table for greenDAO. Properties lists the columns in
 * order. bindValues writes an entity into an insert or update statement, and readEntity fills one
 * back from a cursor, both using the same column positions. After an insert, updateKeyAfterInsert
 * stores the new row id in the entity, and getKey reports id 0 as having no key.
 */
package com.zensarix.sdk.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zensarix.sdk.im.db.module.Contact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO of Contact, table CONTACTS. An id of 0 is a new row; SQLite assigns its key. */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACTS";

    public static class Properties {
        /**
         * Ordinals 0 to 7 give the column order; bindValues uses each ordinal plus one as the
         * statement position, and readEntity adds the ordinal to the cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MYID = new Property(1, long.class, "MYID", false, "MYID");
        /**
         * Property names keep one underscore where the column names double it, as CHAT_ID is
         * stored in CHAT__ID, so plain SQL must use the column names.
         */
        public final static Property CHAT_ID = new Property(2, long.class, "CHAT_ID", false, "CHAT__ID");
        public final static Property NICK_NAME = new Property(3, String.class, "NICK_NAME", false, "NICK__NAME");
        public final static Property COMMENT_NAME = new Property(4, String.class, "COMMENT_NAME", false, "COMMENT__NAME");
        public final static Property AVATAR = new Property(5, String.class, "AVATAR", false, "AVATAR");
        public final static Property IS_NEWS_NOTIFY = new Property(6, int.class, "IS_NEWS_NOTIFY", false, "IS__NEWS__NOTIFY");
        public final static Property BY1 = new Property(7, String.class, "BY1", false, "BY1");
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        DaoUtils.createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoUtils.dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Contact e) {
        // Clearing first matters because statements are reused; otherwise, with id 0, position 1
        // would keep the previous entity's id.
        stmt.clearBindings();
        if (e.getId() != 0) {
            stmt.bindLong(1, e.getId());
        }
        stmt.bindLong(2, e.getMyid());
        stmt.bindLong(3, e.getChat_id());
        DaoUtils.bind(stmt, 4, e.getNick_name());
        DaoUtils.bind(stmt, 5, e.getComment_name());
        DaoUtils.bind(stmt, 6, e.getAvatar());
        stmt.bindLong(7, e.getIs_news_notify());
        DaoUtils.bind(stmt, 8, e.getBy1());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return DaoUtils.key(cursor, offset);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        Contact entity = new Contact();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, Contact e, int offset) {
        // offset is where this entity's first column sits in the cursor, and each field reads at
        // offset plus its ordinal.
        e.setId(c.getLong(offset));
        e.setMyid(c.getLong(offset + 1));
        e.setChat_id(c.getLong(offset + 2));
        e.setNick_name(DaoUtils.string(c, offset + 3));
        e.setComment_name(DaoUtils.string(c, offset + 4));
        e.setAvatar(DaoUtils.string(c, offset + 5));
        e.setIs_news_notify(c.getInt(offset + 6));
        e.setBy1(DaoUtils.string(c, offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Storing the row id in the entity lets a later update or delete of this object address
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Contact entity) {
        // A null entity also yields null rather than an exception.
        return entity != null && entity.getId() != 0 ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
