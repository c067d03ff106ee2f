/*
 * Keeps one recent-chat row per (myid, chat_id, chat_type) in a single shared helper that holds
 * the generated dao and its database. save asks find for the existing row and copies its id, so a
 * second save of the same conversation updates that row instead of adding another. delete,
 * clearBubble and updateBy1 skip the dao and run parameterised SQL on the same db. getInstance
 * must run first, because dao and db are set only there.
 */
package com.zensarix.sdk.im.db.helper;

import android.content.Context;

import com.zensarix.sdk.im.db.dao.MessageRecentDao;
import com.zensarix.sdk.im.db.module.MessageRecent;

import java.util.List;

/** Recent-chat entries, one per (myid, chat_id, chat_type), newest first. */
public class MessageRecentDaoHelper extends BaseDaoHelper<MessageRecent> {
    private static MessageRecentDaoHelper instance;
    private MessageRecentDao dao;

    /**
     * Synchronized so that two threads calling it for the first time build only one helper; after
     * that the context argument is ignored.
     */
    public static synchronized MessageRecentDaoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MessageRecentDaoHelper();
            instance.dao = getDaoSession(context).getMessageRecentDao();
            instance.db = instance.dao.getDatabase();
        }
        return instance;
    }

    private MessageRecentDaoHelper() {
    }

    /**
     * Works as an upsert: any id already on recent is replaced, by the stored row's id or by null,
     * so the object can never overwrite a different row.
     */
    public void save(MessageRecent recent) {
        MessageRecent old = find(recent.getMyid(), recent.getChat_id(), recent.getChat_type());
        recent.setId(old == null ? null : old.getId());
        if (old == null) {
            dao.insert(recent);
        } else {
            dao.update(recent);
        }
    }

    /**
     * Reads every matching row and returns the first one, or null when there is none.
     */
    public MessageRecent find(long myid, long chat_id, int chat_type) {
        List<MessageRecent> list = dao.queryBuilder().where(MessageRecentDao.Properties.MYID.eq(myid),
                MessageRecentDao.Properties.CHAT_ID.eq(chat_id), MessageRecentDao.Properties.CHAT_TYPE.eq(chat_type)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void delete(long myid, long chat_id, int chat_type) {
        log(dao.getTablename(), "delete(chat_id:" + chat_id + ",chat_type:" + chat_type + ")");
        db.execSQL("DELETE FROM " + dao.getTablename() + " WHERE MYID=? AND CHAT__ID=? AND CHAT__TYPE=?",
                new Object[]{myid, chat_id, chat_type});
    }

    public void clearBubble(long myid, long chat_id, int chat_type) {
        db.execSQL("UPDATE " + dao.getTablename() + " SET BUBBLE__NUM=0 WHERE MYID=? AND CHAT__ID=? AND CHAT__TYPE=?",
                new Object[]{myid, chat_id, chat_type});
    }

    /**
     * Matches myid and chat_id only, so rows of every chat_type with that chat_id receive the new
     * by1.
     */
    public void updateBy1(long myid, long chat_id, String by1) {
        db.execSQL("UPDATE " + dao.getTablename() + " SET BY1=? WHERE MYID=? AND CHAT__ID=?",
                new Object[]{by1, myid, chat_id});
    }
}
