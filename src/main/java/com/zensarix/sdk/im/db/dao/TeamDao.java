/*
 * Maps Group entities to and from rows of the TEAMS SQLite table through greenDAO's AbstractDao.
 * Properties fixes each column's position from 0 to 17. createTable declares the columns in that
 * order, and bindValues and both readEntity overloads address them by that position, so all four
 * must change together. The extend-info object is kept as JSON text in column 12: bindValues
 * serializes it, and getExtendInfo parses it back into either a bound circle list or a task info
 * string. The row id is the primary key and is copied back into the entity after an insert.
 */
package com.zensarix.sdk.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.GroupExtendInfo;
import com.zensarix.sdk.im.db.module.ImToCricle;
import com.veldania.priritor.common.utils.JsonUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The key type Long is the _id column; a null id means the entity has not been inserted yet.
 */
public class TeamDao extends AbstractDao<Group, Long> {

	public static final String TABLENAME = "TEAMS";

	/**
	 * Properties of entity Group.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 * */
	public static class Properties {
		/**
		 * Each Property gives its ordinal, Java type, property name, primary-key flag and column
		 * name. Column names double every underscore, so GROUP_NICK_NAME becomes
		 * GROUP__NICK__NAME, and names without underscores such as EXTENDINFO stay unchanged.
		 */
		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		/**
		 * GROUP_ID, SELF_ID, IS_GROUP_SAVED and IS_NEWS_NOTIFY use primitive types and match NOT
		 * NULL columns. bindValues binds them unconditionally, while boxed fields are bound only
		 * when non-null.
		 */
		public final static Property GROUP_ID = new Property(1, long.class,
				"GROUP_ID", false, "GROUP__ID");
		public final static Property GROUP_AVATAR = new Property(2,
				String.class, "GROUP_AVATAR", false, "GROUP__AVATAR");
		public final static Property GROUP_NICK_NAME = new Property(3,
				String.class, "GROUP_NICK_NAME", false, "GROUP__NICK__NAME");
		public final static Property SELF_ID = new Property(4, long.class,
				"SELF_ID", false, "SELF__ID");
		public final static Property IS_NICK_SET = new Property(5,
				Integer.class, "IS_NICK_SET", false, "IS__NICK__SET");
		public final static Property IS_GROUP_SAVED = new Property(6,
				int.class, "IS_GROUP_SAVED", false, "IS__GROUP__SAVED");
		public final static Property IS_NEWS_NOTIFY = new Property(7,
				int.class, "IS_NEWS_NOTIFY", false, "IS__NEWS__NOTIFY");
		public final static Property MAX_NUMBERS = new Property(8,
				Integer.class, "MAX_NUMBERS", false, "MAX__NUMBERS");
		public final static Property BY1 = new Property(9, String.class, "BY1",
				false, "BY1");
		public final static Property BY2 = new Property(10, String.class, "BY2",
				false, "BY2");
		public final static Property OWNER_ID = new Property(11, long.class,
				"OWNER_ID", false, "OWNER__ID");
		/**
		 * Declared as String because the column holds JSON text, although the entity keeps a
		 * GroupExtendInfo object; bindValues and getExtendInfo convert between the two.
		 */
		public final static Property EXTENDINFO = new Property(12,
				String.class, "EXTENDINFO", false, "EXTENDINFO");
		public final static Property MANAGER_IDS = new Property(13,
				String.class, "MANAGER_IDS", false, "MANAGER__IDS");

		public final static Property GROUP_NOTICE = new Property(14,
				String.class, "GROUP_NOTICE", false, "GROUP__NOTICE");
		public final static Property ISSILENCED = new Property(15,
				String.class, "ISSILENCED", false, "ISSILENCED");
		public final static Property AUDITCONF = new Property(16,
				String.class, "AUDITCONF", false, "AUDITCONF");
		public final static Property GROUP_TEMP = new Property(17,
				String.class, "GROUP_TEMP", false, "GROUP__TEMP");
	}

	public TeamDao(DaoConfig config) {
		super(config);
	}

	public TeamDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, the statement is skipped on a database that already has the
		// table, so an existing schema is never altered here.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The column order here must equal the Property ordinals, because binding and reading go
		// by position, not by name.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "'"
				+ TABLENAME
				+ "' ("
				+
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'GROUP__ID' INTEGER NOT NULL ," + // 1: GROUP_ID
				"'GROUP__AVATAR' TEXT," + // 2: GROUP_AVATAR
				"'GROUP__NICK__NAME' TEXT," + // 3: GROUP_NICK_NAME
				"'SELF__ID' INTEGER NOT NULL ," + // 4: SELF_ID
				"'IS__NICK__SET' INTEGER," + // 5: IS_NICK_SET
				"'IS__GROUP__SAVED' INTEGER NOT NULL ," + // 6: IS_GROUP_SAVED
				"'IS__NEWS__NOTIFY' INTEGER NOT NULL ," + // 7: IS_NEWS_NOTIFY
				"'MAX__NUMBERS' INTEGER," + // 8: MAX_NUMBERS
				"'BY1' TEXT," + // 9: BY1
				"'BY2' TEXT," + // 10: BY2
				// 11: OWNER_ID
				"'OWNER__ID' INTEGER," +
				"EXTENDINFO TEXT," + "MANAGER__IDS TEXT,"
				+ "GROUP__NOTICE TEXT," + "ISSILENCED TEXT,"
				+ "AUDITCONF TEXT," + "GROUP__TEMP TEXT" + ");");

	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"
				+ TABLENAME + "'";
		// A failing drop is only printed, so callers get no signal that the table still exists.
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Group entity) {
		// The statement is reused between entities, and null fields are skipped instead of bound.
		// Without clearing, a null field would keep the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		// When id is null, parameter 1 stays NULL, SQLite assigns a rowid to the INTEGER PRIMARY
		// KEY, and updateKeyAfterInsert stores it in the entity.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// Bind indexes are the Property ordinal plus one, since SQLite parameters start at 1. For
		// example, GROUP_ID has ordinal 1 and binds at index 2.
		stmt.bindLong(2, entity.getGroup_id());

		String group_avatar = entity.getGroup_avatar();
		if (group_avatar != null) {
			stmt.bindString(3, group_avatar);
		}

		String group_nick_name = entity.getGroup_nick_name();
		if (group_nick_name != null) {
			stmt.bindString(4, group_nick_name);
		}
		stmt.bindLong(5, entity.getSelf_id());

		Integer is_nick_set = entity.getIs_nick_set();
		if (is_nick_set != null) {
			stmt.bindLong(6, is_nick_set);
		}
		stmt.bindLong(7, entity.getIs_group_saved());
		stmt.bindLong(8, entity.getIs_news_notify());

		Integer max_numbers = entity.getMax_numbers();
		if (max_numbers != null) {
			stmt.bindLong(9, max_numbers);
		}

		String by1 = entity.getBy1();
		if (by1 != null) {
			stmt.bindString(10, by1);
		}

		String by2 = entity.getBy2();
		if (by2 != null) {
			stmt.bindString(11, by2);
		}

		Long ownerId = entity.getOwner_id();
		if (ownerId != null) {
			stmt.bindLong(12, ownerId);
		}

		// readEntity always supplies a non-null GroupExtendInfo, so a loaded and re-saved entity
		// writes JSON here even when the column was NULL before.
		GroupExtendInfo extendInfo = entity.getExtendInfo();
		if (extendInfo != null)
			stmt.bindString(13, JsonUtils.getJson().toJson(extendInfo,
					GroupExtendInfo.class));

		String manager_ids = entity.getManager_ids();
		if (manager_ids != null) {
			stmt.bindString(14, manager_ids);
		}
		String group_notice = entity.getGroup_notice();
		if (group_notice != null) {
			stmt.bindString(15, group_notice);
		}
		String isSilenced = entity.getIsSilenced();
		if (isSilenced != null) {
			stmt.bindString(16, isSilenced);
		}
		String auditconf = entity.getAuditconf();
		if (auditconf != null) {
			stmt.bindString(17, auditconf);
		}
		String group_temp = entity.getGroup_temp();
		if (group_temp != null) {
			stmt.bindString(18, group_temp);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key sits at the start of the entity's columns, so it is read at offset plus 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Group readEntity(Cursor cursor, int offset) {
		// Constructor arguments follow the Property ordinals. Boxed fields get null for NULL
		// columns; primitive ones are read directly because their columns are NOT NULL.
		Group entity = new Group(//
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset
						+ 0), // id
				cursor.getLong(offset + 1), // GROUP_ID
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // GROUP_AVATAR
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // GROUP_NICK_NAME
				cursor.getLong(offset + 4), // SELF_ID
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // IS_NICK_SET
				cursor.getInt(offset + 6), // IS_GROUP_SAVED
				cursor.getInt(offset + 7), // IS_NEWS_NOTIFY
				cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // MAX_NUMBERS
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // BY1
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // BY2
				(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11)),
				// 11: OWNER_ID
				getExtendInfo(cursor, offset),
				cursor.isNull(offset + 13) ? null : cursor
						.getString(offset + 13), // MANAGER_IDS
				cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // GROUP_NOTICE
				cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ISSILENCED
				cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // AUDITCONF
				cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // GROUP_TEMP
		);
		return entity;
	}

	/**
	 * 从eijson串中得到它的实体对象 GroupExtendInfo
	 */
	private GroupExtendInfo getExtendInfo(Cursor cursor, int offset) {
		// The result is never null: when the column is NULL, cannot be parsed, or has neither
		// known key, an empty GroupExtendInfo is returned.
		GroupExtendInfo myInfo = new GroupExtendInfo();
		if (!cursor.isNull(offset + 12)) {
			try {
				// Malformed text becomes an empty JSONObject, so neither branch below matches and
				// the empty info is returned.
				JSONObject obj = newJsonObject(cursor.getString(offset + 12));
				// Only one key is used. If the text has both circle_boundCircleList and taskInfo,
				// the circle list wins and taskInfo is ignored.
				if (obj.has("circle_boundCircleList")) {
					JSONArray array = obj.getJSONArray("circle_boundCircleList");
					List<ImToCricle> boundCircles = new ArrayList<ImToCricle>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.getJSONObject(i);
						ImToCricle myCircle = new ImToCricle();
						myCircle.setKeyword(temp.optString("keyword", null));
						myCircle.setSrpId(temp.optString("srpId", null));
						// optLong and optInt return 0 for a missing key, while the string fields
						// fall back to null through the explicit default.
						myCircle.setInterestId(temp.optLong("interestId"));
						myCircle.setInterestLogo(temp.optString("interestLogo", null));
						myCircle.setInterestName(temp.optString("interestName", null));
						myCircle.setType(temp.optInt("type"));
						boundCircles.add(myCircle);
					}
					// A key missing from an element (Gson leaves out null fields) reads as null or 0,
					// so the list is kept whole and a later update writes it back.
					myInfo.setCircle_boundCircleList(boundCircles);
				} else if (obj.has("taskInfo")) {
					Log.e("Zensarix", "dealWithExtendInfo=cursor  taskInfo = "+obj);
					// getString returns the taskInfo value as text, coercing non-string values;
					// that text is what is stored.
					String extObj = obj.getString("taskInfo");
					Log.e("Zensarix", "dealWithExtendInfo=cursor extObj = "+extObj);
					// Task info is stored only when its text contains ax_info; otherwise it stays
					// unset and the returned object is empty.
					if (extObj.contains("ax_info")) {
						myInfo.setTaskInfo(extObj);
					}						
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return myInfo;
	}

	private JSONObject newJsonObject(String string) {
		// Parse errors are swallowed and an empty object is returned, which lets getExtendInfo
		// treat bad JSON like an absent value.
		try {
			return new JSONObject(string);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	@SuppressWarnings("unused")
	private JSONArray newJsonArray(String string) {
		try {
			return new JSONArray(string);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	@Override
	public void readEntity(Cursor cursor, Group entity, int offset) {
		// Fills an existing entity in the same column order as the constructor-based readEntity;
		// both must stay in step.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset
				+ 0));
		entity.setGroup_id(cursor.getLong(offset + 1));
		entity.setGroup_avatar(cursor.isNull(offset + 2) ? null : cursor
				.getString(offset + 2));
		entity.setGroup_nick_name(cursor.isNull(offset + 3) ? null : cursor
				.getString(offset + 3));
		entity.setSelf_id(cursor.getLong(offset + 4));
		entity.setIs_nick_set(cursor.isNull(offset + 5) ? null : cursor
				.getInt(offset + 5));
		entity.setIs_group_saved(cursor.getInt(offset + 6));
		entity.setIs_news_notify(cursor.getInt(offset + 7));
		entity.setMax_numbers(cursor.isNull(offset + 8) ? null : cursor
				.getInt(offset + 8));
		entity.setBy1(cursor.isNull(offset + 9) ? null : cursor
				.getString(offset + 9));
		entity.setBy2(cursor.isNull(offset + 10) ? null : cursor
				.getString(offset + 10));
		entity.setOwner_id(cursor.isNull(offset + 11) ? null : cursor
				.getLong(offset + 11));
		// The entity's previous extend info is replaced by a freshly parsed object, not merged
		// with it.
		entity.setExtendInfo(getExtendInfo(cursor, offset));
		entity.setManager_ids(cursor.isNull(offset + 13) ? null : cursor
				.getString(offset + 13));
		entity.setGroup_notice(cursor.isNull(offset + 14) ? null : cursor
				.getString(offset + 14));
		entity.setIsSilenced(cursor.isNull(offset + 15) ? null : cursor
				.getString(offset + 15));
		entity.setAuditconf(cursor.isNull(offset + 16) ? null : cursor
				.getString(offset + 16));
		entity.setGroup_temp(cursor.isNull(offset + 17) ? null : cursor
				.getString(offset + 17));
	}

	@Override
	protected Long updateKeyAfterInsert(Group entity, long rowId) {
		// The rowid SQLite assigned becomes the entity's id, so later updates and deletes find the
		// same row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Group entity) {
		// Null is returned both for a null entity and for one that was never inserted.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets greenDAO run updates, which rebind every column through bindValues.
		return true;
	}
}
