/*
 * Maps MessageRecent entities to MESSAGE_RECENT: nine columns holding the owner MYID, the chat id
 * and type, the content and its type, DATE and BUBBLE__NUM behind the _id key. Column order comes
 * from the Properties ordinals; bindValues fills slot ordinal + 1 and readEntity reads offset +
 * ordinal. The INTEGER PRIMARY KEY is assigned by SQLite when bound as NULL, and
 * updateKeyAfterInsert copies it back.
 */
package com.zensarix.sdk.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zensarix.sdk.im.db.module.MessageRecent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO of MessageRecent, table MESSAGE_RECENT. */
public class MessageRecentDao extends AbstractDao<MessageRecent, Long> {

    public static final String TABLENAME = "MESSAGE_RECENT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MYID and CHAT_ID are plain INTEGER NOT NULL columns with no unique constraint, so the
         * table itself does not stop two rows for the same chat.
         */
        public final static Property MYID = new Property(1, long.class, "MYID", false, "MYID");
        public final static Property CHAT_ID = new Property(2, long.class, "CHAT_ID", false, "CHAT__ID");
        public final static Property CHAT_TYPE = new Property(3, int.class, "CHAT_TYPE", false, "CHAT__TYPE");
        public final static Property CONTENT = new Property(4, String.class, "CONTENT", false, "CONTENT");
        public final static Property CONTENT_TYPE = new Property(5, int.class, "CONTENT_TYPE", false, "CONTENT__TYPE");
        public final static Property DATE = new Property(6, long.class, "DATE", false, "DATE");
        /**
         * int.class makes BUBBLE__NUM INTEGER NOT NULL; it is bound with bindLong and read back
         * with getInt.
         */
        public final static Property BUBBLE_NUM = new Property(7, int.class, "BUBBLE_NUM", false, "BUBBLE__NUM");
        public final static Property BY1 = new Property(8, String.class, "BY1", false, "BY1");
    }

    public MessageRecentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        DaoUtils.createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoUtils.dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageRecent e) {
        // Slots left unbound below stay NULL only because of this clear, since DaoUtils.bind
        // leaves nulls untouched.
        stmt.clearBindings();
        DaoUtils.bind(stmt, 1, e.getId());
        stmt.bindLong(2, e.getMyid());
        stmt.bindLong(3, e.getChat_id());
        stmt.bindLong(4, e.getChat_type());
        DaoUtils.bind(stmt, 5, e.getContent());
        stmt.bindLong(6, e.getContent_type());
        stmt.bindLong(7, e.getDate());
        stmt.bindLong(8, e.getBubble_num());
        // BY1 takes the last slot, 9, matching ordinal 8. For an update, greenDAO binds the key in
        // the slot after these nine columns.
        DaoUtils.bind(stmt, 9, e.getBy1());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return DaoUtils.key(cursor, offset);
    }

    @Override
    public MessageRecent readEntity(Cursor cursor, int offset) {
        MessageRecent entity = new MessageRecent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, MessageRecent e, int offset) {
        // The column offsets are the bind slots minus one, so the entity read back matches the one
        // written.
        e.setId(DaoUtils.key(c, offset));
        e.setMyid(c.getLong(offset + 1));
        e.setChat_id(c.getLong(offset + 2));
        e.setChat_type(c.getInt(offset + 3));
        e.setContent(DaoUtils.string(c, offset + 4));
        e.setContent_type(c.getInt(offset + 5));
        e.setDate(c.getLong(offset + 6));
        e.setBubble_num(c.getInt(offset + 7));
        e.setBy1(DaoUtils.string(c, offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageRecent entity, long rowId) {
        // Setting the id here means a later update of the same object rewrites its row instead of
        // needing a new insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageRecent entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
