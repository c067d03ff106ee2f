/*
 * Persists ServiceMessage entities in SERVICE_MESSAGE, in eleven columns: MYID, UUID, SERVICE__ID,
 * CATE__ID, TITLE, CONTENT, DETAIL__TYPE, EXRA, IMAGE__URL and DATE behind the _id key.
 * DaoUtils.createTable derives the schema from Properties, and bindValues and readEntity must
 * follow the same ordinal order: slot ordinal + 1 for writes and offset + ordinal for reads. The
 * String columns may hold NULL, while the long and int ones are NOT NULL.
 */
package com.zensarix.sdk.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zensarix.sdk.im.db.module.ServiceMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO of ServiceMessage, table SERVICE_MESSAGE (the parsed child and image lists are not stored). */
public class ServiceMessageDao extends AbstractDao<ServiceMessage, Long> {

    public static final String TABLENAME = "SERVICE_MESSAGE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MYID = new Property(1, long.class, "MYID", false, "MYID");
        /**
         * UUID sits at ordinal 2 here but at ordinal 8 in MESSAGE_HISTORY, so column positions
         * cannot be copied between these DAOs.
         */
        public final static Property UUID = new Property(2, String.class, "UUID", false, "UUID");
        public final static Property SERVICE_ID = new Property(3, long.class, "SERVICE_ID", false, "SERVICE__ID");
        public final static Property CATE_ID = new Property(4, long.class, "CATE_ID", false, "CATE__ID");
        public final static Property TITLE = new Property(5, String.class, "TITLE", false, "TITLE");
        public final static Property CONTENT = new Property(6, String.class, "CONTENT", false, "CONTENT");
        public final static Property DETAIL_TYPE = new Property(7, int.class, "DETAIL_TYPE", false, "DETAIL__TYPE");
        /**
         * The property and the column are both spelled EXRA, matching the entity's getExra and
         * setExra.
         */
        public final static Property EXRA = new Property(8, String.class, "EXRA", false, "EXRA");
        public final static Property IMAGE_URL = new Property(9, String.class, "IMAGE_URL", false, "IMAGE__URL");
        public final static Property DATE = new Property(10, long.class, "DATE", false, "DATE");
    }

    public ServiceMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        DaoUtils.createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoUtils.dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ServiceMessage e) {
        // Without this reset, a null TITLE or EXRA would leave the previous message's value bound
        // in that slot.
        stmt.clearBindings();
        DaoUtils.bind(stmt, 1, e.getId());
        stmt.bindLong(2, e.getMyid());
        DaoUtils.bind(stmt, 3, e.getUuid());
        // long values go straight to bindLong because their columns cannot be NULL.
        stmt.bindLong(4, e.getService_id());
        stmt.bindLong(5, e.getCate_id());
        DaoUtils.bind(stmt, 6, e.getTitle());
        DaoUtils.bind(stmt, 7, e.getContent());
        stmt.bindLong(8, e.getDetail_type());
        DaoUtils.bind(stmt, 9, e.getExra());
        DaoUtils.bind(stmt, 10, e.getImage_url());
        // DATE, ordinal 10, binds at slot 11, the last of the eleven columns.
        stmt.bindLong(11, e.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return DaoUtils.key(cursor, offset);
    }

    @Override
    public ServiceMessage readEntity(Cursor cursor, int offset) {
        // The entity starts from its no-argument constructor, and every stored field is then set
        // from the row.
        ServiceMessage entity = new ServiceMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, ServiceMessage e, int offset) {
        e.setId(DaoUtils.key(c, offset));
        e.setMyid(c.getLong(offset + 1));
        // A NULL UUID reads back as null through DaoUtils.string.
        e.setUuid(DaoUtils.string(c, offset + 2));
        e.setService_id(c.getLong(offset + 3));
        e.setCate_id(c.getLong(offset + 4));
        e.setTitle(DaoUtils.string(c, offset + 5));
        e.setContent(DaoUtils.string(c, offset + 6));
        e.setDetail_type(c.getInt(offset + 7));
        e.setExra(DaoUtils.string(c, offset + 8));
        e.setImage_url(DaoUtils.string(c, offset + 9));
        e.setDate(c.getLong(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(ServiceMessage entity, long rowId) {
        // SQLite returns rowId after the insert; because _id is INTEGER PRIMARY KEY, that rowid is
        // the row's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ServiceMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
