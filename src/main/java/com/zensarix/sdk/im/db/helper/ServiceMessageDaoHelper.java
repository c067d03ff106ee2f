/*
 * Stores service-account messages and their per-service recent rows through a single shared
 * helper. The helper holds two daos taken from one session. save and saveRecent are upserts: they
 * look up the existing row with find or findRecent and reuse its id. clearRecentBubble runs raw
 * SQL on the db of the message dao against the recent table. getInstance must run before anything
 * else.
 */
package com.zensarix.sdk.im.db.helper;

import android.content.Context;

import com.zensarix.sdk.im.db.dao.DaoSession;
import com.zensarix.sdk.im.db.dao.ServiceMessageDao;
import com.zensarix.sdk.im.db.dao.ServiceMessageRecentDao;
import com.zensarix.sdk.im.db.module.ServiceMessage;
import com.zensarix.sdk.im.db.module.ServiceMessageRecent;

import java.util.List;

/** Service-account messages (by uuid) and their recent entries (by service_id). */
public class ServiceMessageDaoHelper extends BaseDaoHelper<ServiceMessage> {
    private static ServiceMessageDaoHelper instance;
    private ServiceMessageDao dao;
    private ServiceMessageRecentDao recentDao;

    /**
     * Both daos come from the same session, so the db taken from dao also serves the SQL aimed at
     * recentDao's table.
     */
    public static synchronized ServiceMessageDaoHelper getInstance(Context context) {
        if (instance == null) {
            DaoSession session = getDaoSession(context);
            instance = new ServiceMessageDaoHelper();
            instance.dao = session.getServiceMessageDao();
            instance.recentDao = session.getServiceMessageRecentDao();
            instance.db = instance.dao.getDatabase();
        }
        return instance;
    }

    private ServiceMessageDaoHelper() {
    }

    /**
     * The key is the pair (uuid, myid). A message saved again with the same uuid updates the
     * earlier row and replaces every value in it.
     */
    public void save(ServiceMessage msg) {
        ServiceMessage old = find(msg.getUuid(), msg.getMyid());
        msg.setId(old == null ? null : old.getId());
        if (old == null) {
            dao.insert(msg);
        } else {
            dao.update(msg);
        }
    }

    public ServiceMessage find(String uuid, long myid) {
        List<ServiceMessage> list = dao.queryBuilder().where(ServiceMessageDao.Properties.MYID.eq(myid),
                ServiceMessageDao.Properties.UUID.eq(uuid)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The key is only (myid, service_id); cate_id is not part of it, so a new cate_id for the same
     * service overwrites the existing row.
     */
    public void saveRecent(ServiceMessageRecent recent) {
        ServiceMessageRecent old = findRecent(recent.getMyid(), recent.getService_id());
        recent.setId(old == null ? null : old.getId());
        if (old == null) {
            recentDao.insert(recent);
        } else {
            recentDao.update(recent);
        }
    }

    public ServiceMessageRecent findRecent(long myid, long service_id) {
        List<ServiceMessageRecent> list = recentDao.queryBuilder().where(ServiceMessageRecentDao.Properties.MYID.eq(myid),
                ServiceMessageRecentDao.Properties.SERVICE_ID.eq(service_id)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * cate_id must also match here, unlike in findRecent. A row whose stored cate_id differs keeps
     * its bubble count.
     */
    public void clearRecentBubble(long myid, long service_id, long cate_id) {
        db.execSQL("UPDATE " + recentDao.getTablename() + " SET BUBBLE__NUM=0 WHERE MYID=? AND SERVICE__ID=? AND CATE__ID=?",
                new Object[]{myid, service_id, cate_id});
    }
}
