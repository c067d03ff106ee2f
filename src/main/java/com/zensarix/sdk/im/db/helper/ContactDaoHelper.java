/*
 * Keeps one Contact row per owner and chat. save looks the pair up with find and then inserts or
 * updates, after deriving the BY1 sort key from the contact's shown name. findAll and findLike
 * read a user's contacts ordered by that key, with findLike narrowing the rows by a LIKE pattern.
 * getInstance wires the DAO and database from the shared session on first call.
 */
package com.zensarix.sdk.im.db.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zensarix.sdk.im.db.dao.ContactDao;
import com.zensarix.sdk.im.db.module.Contact;

import java.util.List;

/** Contacts of a user, one row per (myid, chat_id), sorted by the pinyin key in BY1. */
public class ContactDaoHelper extends BaseDaoHelper<Contact> {
    private static ContactDaoHelper instance;
    private ContactDao dao;

    public static synchronized ContactDaoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ContactDaoHelper();
            instance.dao = getDaoSession(context).getContactDao();
            instance.db = instance.dao.getDatabase();
        }
        return instance;
    }

    private ContactDaoHelper() {
    }

    /** Inserts or updates in place by (myid, chat_id); BY1 is the pinyin of the shown name. */
    public void save(Contact contact) {
        log(dao.getTablename(), "save(chat_id:" + contact.getChat_id() + ")");
        // A non-empty comment name always wins. For example, an empty comment name with nick name
        // "Amy" keys the contact by the pinyin of "Amy".
        String name = TextUtils.isEmpty(contact.getComment_name()) ? contact.getNick_name() : contact.getComment_name();
        contact.setBy1(PingYinUtil.conver2SqlRow(name));
        // The lookup adds one query per contact, so save(List) costs one query and one write per
        // entry.
        Contact old = find(contact.getMyid(), contact.getChat_id());
        if (old == null) {
            contact.setId(0);
            dao.insert(contact);
        } else {
            contact.setId(old.getId());
            dao.update(contact);
        }
    }

    public void save(List<Contact> contacts) {
        for (Contact contact : contacts) {
            save(contact);
        }
    }

    public Contact find(long myid, long chat_id) {
        List<Contact> list = dao.queryBuilder().where(ContactDao.Properties.MYID.eq(myid),
                ContactDao.Properties.CHAT_ID.eq(chat_id)).list();
        // If several rows match, the first one returned is taken.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Contact> findAll(long myid) {
        return dao.queryBuilder().where(ContactDao.Properties.MYID.eq(myid))
                .orderAsc(ContactDao.Properties.BY1).list();
    }

    /** Contacts whose pinyin key matches the LIKE pattern of PingYinUtil.conver2SqlReg. */
    public List<Contact> findLike(long myid, String py) {
        log(dao.getTablename(), "findLike(myid:" + myid + ",py:" + py + ")");
        // py goes into LIKE as given, so any % or _ in it acts as a wildcard.
        return dao.queryBuilder().where(ContactDao.Properties.MYID.eq(myid), ContactDao.Properties.BY1.like(py))
                .orderAsc(ContactDao.Properties.BY1).list();
    }
}
