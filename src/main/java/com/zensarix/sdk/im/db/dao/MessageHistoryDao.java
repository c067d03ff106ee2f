/*
 * Stores chat messages in MESSAGE_HISTORY through greenDAO, eighteen columns from _id to
 * PUSH__FROM. Property ordinals set the column order in DaoUtils.createTable. bindValues and
 * readEntity walk the same order, using bind slot ordinal + 1 and cursor column offset + ordinal,
 * so adding a column needs a new Property plus matching lines in both methods. Nullable values,
 * meaning the key and every String, go through DaoUtils so they can be NULL; the NOT NULL
 * primitives are bound and read directly.
 */
package com.zensarix.sdk.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zensarix.sdk.im.db.module.MessageHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO of MessageHistory, table MESSAGE_HISTORY (the action field is not stored). */
public class MessageHistoryDao extends AbstractDao<MessageHistory, Long> {

    public static final String TABLENAME = "MESSAGE_HISTORY";

    public static class Properties {
        /**
         * Long rather than long: an unsaved message has no id, so the id binds as NULL and SQLite
         * assigns one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MYID = new Property(1, long.class, "MYID", false, "MYID");
        public final static Property CHAT_ID = new Property(2, long.class, "CHAT_ID", false, "CHAT__ID");
        public final static Property CHAT_TYPE = new Property(3, int.class, "CHAT_TYPE", false, "CHAT__TYPE");
        public final static Property CONTENT = new Property(4, String.class, "CONTENT", false, "CONTENT");
        public final static Property CONTENT_TYPE = new Property(5, int.class, "CONTENT_TYPE", false, "CONTENT__TYPE");
        /**
         * DATE and SESSION_ORDER are separate long columns; the paging queries in
         * MessageHistoryDaoHelper use _id and SESSION__ORDER.
         */
        public final static Property DATE = new Property(6, long.class, "DATE", false, "DATE");
        public final static Property SESSION_ORDER = new Property(7, long.class, "SESSION_ORDER", false, "SESSION__ORDER");
        /**
         * MessageHistoryDaoHelper uses UUID together with MYID to find an existing row to update
         * instead of inserting a second one.
         */
        public final static Property UUID = new Property(8, String.class, "UUID", false, "UUID");
        public final static Property STATUS = new Property(9, int.class, "STATUS", false, "STATUS");
        public final static Property SENDER = new Property(10, long.class, "SENDER", false, "SENDER");
        public final static Property BY1 = new Property(11, String.class, "BY1", false, "BY1");
        public final static Property BY2 = new Property(12, String.class, "BY2", false, "BY2");
        public final static Property BY3 = new Property(13, String.class, "BY3", false, "BY3");
        public final static Property BY4 = new Property(14, String.class, "BY4", false, "BY4");
        public final static Property CONTENTFORAT = new Property(15, String.class, "CONTENTFORAT", false, "CONTENTFORAT");
        public final static Property FILE_MSG_ID = new Property(16, long.class, "FILE_MSG_ID", false, "FILE__MSG__ID");
        public final static Property PUSH_FROM = new Property(17, String.class, "PUSH_FROM", false, "PUSH__FROM");
    }

    public MessageHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        DaoUtils.createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoUtils.dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageHistory e) {
        // Resets all eighteen slots so that a String left null by DaoUtils.bind is written as
        // NULL, not as a value bound for an earlier message.
        stmt.clearBindings();
        DaoUtils.bind(stmt, 1, e.getId());
        stmt.bindLong(2, e.getMyid());
        stmt.bindLong(3, e.getChat_id());
        stmt.bindLong(4, e.getChat_type());
        DaoUtils.bind(stmt, 5, e.getContent());
        stmt.bindLong(6, e.getContent_type());
        stmt.bindLong(7, e.getDate());
        stmt.bindLong(8, e.getSession_order());
        DaoUtils.bind(stmt, 9, e.getUuid());
        stmt.bindLong(10, e.getStatus());
        stmt.bindLong(11, e.getSender());
        DaoUtils.bind(stmt, 12, e.getBy1());
        DaoUtils.bind(stmt, 13, e.getBy2());
        DaoUtils.bind(stmt, 14, e.getBy3());
        DaoUtils.bind(stmt, 15, e.getBy4());
        DaoUtils.bind(stmt, 16, e.getContentforat());
        // Example of the slot rule: FILE_MSG_ID has ordinal 16, so it binds at slot 17 and is read
        // from offset + 16.
        stmt.bindLong(17, e.getFileMsgId());
        DaoUtils.bind(stmt, 18, e.getPushFrom());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it sits at offset itself; a NULL
        // there reads as null.
        return DaoUtils.key(cursor, offset);
    }

    @Override
    public MessageHistory readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and fills it through the three-argument overload, so both paths
        // share one column mapping.
        MessageHistory entity = new MessageHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, MessageHistory e, int offset) {
        e.setId(DaoUtils.key(c, offset));
        // Primitive columns are NOT NULL in the schema, so getLong and getInt read them without an
        // isNull check.
        e.setMyid(c.getLong(offset + 1));
        e.setChat_id(c.getLong(offset + 2));
        e.setChat_type(c.getInt(offset + 3));
        e.setContent(DaoUtils.string(c, offset + 4));
        e.setContent_type(c.getInt(offset + 5));
        e.setDate(c.getLong(offset + 6));
        e.setSession_order(c.getLong(offset + 7));
        e.setUuid(DaoUtils.string(c, offset + 8));
        e.setStatus(c.getInt(offset + 9));
        e.setSender(c.getLong(offset + 10));
        e.setBy1(DaoUtils.string(c, offset + 11));
        e.setBy2(DaoUtils.string(c, offset + 12));
        e.setBy3(DaoUtils.string(c, offset + 13));
        e.setBy4(DaoUtils.string(c, offset + 14));
        e.setContentforat(DaoUtils.string(c, offset + 15));
        e.setFileMsgId(c.getLong(offset + 16));
        e.setPushFrom(DaoUtils.string(c, offset + 17));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageHistory entity, long rowId) {
        // The rowid that SQLite returned doubles as _id, so the entity now holds its stored key
        // and a later update can target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageHistory entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
