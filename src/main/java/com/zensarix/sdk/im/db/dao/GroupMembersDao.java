/*
 * Maps GroupMembers entities to the GROUP_MEMBERS table for greenDAO. Properties fixes column
 * order and names, bindValues writes an entity into an insert or update statement in that order,
 * and the readEntity pair rebuilds one from a cursor row. The _id key is INTEGER PRIMARY KEY, so a
 * null id on insert lets SQLite assign the rowid, which updateKeyAfterInsert copies back onto the
 * entity.
 */
package com.zensarix.sdk.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zensarix.sdk.im.db.module.GroupMembers;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO of GroupMembers, table GROUP_MEMBERS. */
public class GroupMembersDao extends AbstractDao<GroupMembers, Long> {

    public static final String TABLENAME = "GROUP_MEMBERS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The third argument is the property name and the last is the SQL column; raw SQL
         * elsewhere must use the column form, such as SELF__ID.
         */
        public final static Property SELF_ID = new Property(1, long.class, "SELF_ID", false, "SELF__ID");
        public final static Property GROUP_ID = new Property(2, long.class, "GROUP_ID", false, "GROUP__ID");
        public final static Property MEMBER_ID = new Property(3, long.class, "MEMBER_ID", false, "MEMBER__ID");
        public final static Property NICK_NAME = new Property(4, String.class, "NICK_NAME", false, "NICK__NAME");
        public final static Property MEMBER_AVATAR = new Property(5, String.class, "MEMBER_AVATAR", false, "MEMBER__AVATAR");
        /**
         * Declared int.class, so the column is INTEGER NOT NULL and is always bound and read as a
         * number.
         */
        public final static Property IS_OWNER = new Property(6, int.class, "IS_OWNER", false, "IS__OWNER");
        public final static Property BY1 = new Property(7, String.class, "BY1", false, "BY1");
    }

    public GroupMembersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        DaoUtils.createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoUtils.dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GroupMembers e) {
        // The statement is reused and DaoUtils.bind skips nulls, so clearing first makes a skipped
        // slot read as NULL rather than as the previous entity's value.
        stmt.clearBindings();
        // Bind slots are ordinal plus one. A null id stays NULL so that SQLite picks the key on
        // insert.
        DaoUtils.bind(stmt, 1, e.getId());
        stmt.bindLong(2, e.getSelf_id());
        stmt.bindLong(3, e.getGroup_id());
        stmt.bindLong(4, e.getMember_id());
        DaoUtils.bind(stmt, 5, e.getNick_name());
        DaoUtils.bind(stmt, 6, e.getMember_avatar());
        stmt.bindLong(7, e.getIs_owner());
        DaoUtils.bind(stmt, 8, e.getBy1());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return DaoUtils.key(cursor, offset);
    }

    @Override
    public GroupMembers readEntity(Cursor cursor, int offset) {
        GroupMembers entity = new GroupMembers();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, GroupMembers e, int offset) {
        // offset is where this entity's columns start in the row, and each column sits at offset
        // plus its ordinal; for example, NICK__NAME is read at offset + 4.
        e.setId(DaoUtils.key(c, offset));
        e.setSelf_id(c.getLong(offset + 1));
        e.setGroup_id(c.getLong(offset + 2));
        e.setMember_id(c.getLong(offset + 3));
        e.setNick_name(DaoUtils.string(c, offset + 4));
        e.setMember_avatar(DaoUtils.string(c, offset + 5));
        e.setIs_owner(c.getInt(offset + 6));
        e.setBy1(DaoUtils.string(c, offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(GroupMembers entity, long rowId) {
        // rowId is the key because an INTEGER PRIMARY KEY column is an alias of SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMembers entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
