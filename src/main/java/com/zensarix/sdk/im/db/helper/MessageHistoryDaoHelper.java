/*
 * Reads and writes a user's chat messages, and save avoids duplicates by matching (myid, uuid).
 * Every per-chat query starts from chat(), which filters on owner, chat id and chat type; further
 * where calls add conditions to it. The paging methods fetch the newest rows with a descending
 * order and a limit, then reverse the list so callers always get ascending _id.
 */
package com.zensarix.sdk.im.db.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zensarix.sdk.im.db.dao.MessageHistoryDao;
import com.zensarix.sdk.im.db.module.MessageHistory;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;

/** Chat messages of a user; pages come back oldest first, as the chat screen lists them. */
public class MessageHistoryDaoHelper extends BaseDaoHelper<MessageHistory> {
    /**
     * The page size used when a search lands with no target row.
     */
    public static final int PAGE = 10;
    private static MessageHistoryDaoHelper instance;
    private MessageHistoryDao dao;

    public static synchronized MessageHistoryDaoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MessageHistoryDaoHelper();
            instance.dao = getDaoSession(context).getMessageHistoryDao();
            instance.db = instance.dao.getDatabase();
        }
        return instance;
    }

    private MessageHistoryDaoHelper() {
    }

    /** Inserts, or updates in place the row of the same (myid, uuid). */
    public void save(MessageHistory msg) {
        // An empty or null uuid skips the lookup, so such a message is always inserted as a new
        // row.
        MessageHistory old = TextUtils.isEmpty(msg.getUuid()) ? null : find(msg.getUuid(), msg.getMyid());
        // The id is always overwritten before the write: null lets SQLite assign a key on insert,
        // and the old id makes update target the matched row.
        msg.setId(old == null ? null : old.getId());
        if (old == null) {
            dao.insert(msg);
        } else {
            dao.update(msg);
        }
    }

    public MessageHistory find(String uuid, long myid) {
        List<MessageHistory> list = dao.queryBuilder().where(MessageHistoryDao.Properties.MYID.eq(myid),
                MessageHistoryDao.Properties.UUID.eq(uuid)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    private QueryBuilder<MessageHistory> chat(long myid, long chat_id, int chat_type) {
        return dao.queryBuilder().where(MessageHistoryDao.Properties.MYID.eq(myid),
                MessageHistoryDao.Properties.CHAT_ID.eq(chat_id), MessageHistoryDao.Properties.CHAT_TYPE.eq(chat_type));
    }

    /**
     * The chat opened at a searched message: from row msgId on; with msgId 0 the latest PAGE rows.
     */
    public List<MessageHistory> findSearchTargetMsg(long myid, long msgId, long chat_id, int chat_type)
            throws UnsupportedEncodingException {
        if (msgId <= 0) {
            // Long.MAX_VALUE as the bound admits every row, so this returns the newest PAGE
            // messages.
            return findBefore(myid, chat_id, chat_type, Long.MAX_VALUE, PAGE);
        }
        // No limit applies here: every row from msgId up to the newest is returned, in ascending
        // order.
        return chat(myid, chat_id, chat_type).where(MessageHistoryDao.Properties.Id.ge(msgId))
                .orderAsc(MessageHistoryDao.Properties.Id).list();
    }

    /** Up to count rows older than row id beforeId, oldest first. */
    public List<MessageHistory> findBefore(long myid, long chat_id, int chat_type, long beforeId, int count) {
        // Example: with ids 1 to 25, beforeId 21 and count 10, the query returns ids 20 down to 11
        // and the reversal gives 11 to 20; the next page would pass beforeId 11.
        List<MessageHistory> list = chat(myid, chat_id, chat_type).where(MessageHistoryDao.Properties.Id.lt(beforeId))
                .orderDesc(MessageHistoryDao.Properties.Id).limit(count).list();
        Collections.reverse(list);
        return list;
    }

    /** The latest count rows of chat chat_id, of any chat type, oldest first. */
    public List<MessageHistory> findLatest(long myid, long chat_id, int count) {
        // With no chat type filter, rows of different chat types that share chat_id come back
        // together.
        List<MessageHistory> list = dao.queryBuilder().where(MessageHistoryDao.Properties.MYID.eq(myid),
                MessageHistoryDao.Properties.CHAT_ID.eq(chat_id)).orderDesc(MessageHistoryDao.Properties.Id)
                .limit(count).list();
        Collections.reverse(list);
        return list;
    }

    /** The rows after session order sessionOrder, oldest first. */
    public List<MessageHistory> findAfter(long myid, long chat_id, int chat_type, long sessionOrder) {
        // _id breaks ties among rows with equal SESSION__ORDER, so their order is stable.
        return chat(myid, chat_id, chat_type).where(MessageHistoryDao.Properties.SESSION_ORDER.gt(sessionOrder))
                .orderAsc(MessageHistoryDao.Properties.SESSION_ORDER, MessageHistoryDao.Properties.Id).list();
    }

    public void delete(long myid, String uuid) {
        log(dao.getTablename(), "delete(uuid:" + uuid + ")");
        // Deletes by owner and uuid directly in SQL, the same pair that save uses to find an
        // existing row.
        db.execSQL("DELETE FROM " + dao.getTablename() + " WHERE MYID=? AND UUID=?", new Object[]{myid, uuid});
    }
}
