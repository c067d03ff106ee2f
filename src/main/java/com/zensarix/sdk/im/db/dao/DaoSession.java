/*
 * Builds one DAO per IM table for a session, each from its own copy of the config that DaoMaster
 * registered. It registers each DAO under its entity class, so session-wide calls find the right
 * one. The getters return these same instances for the whole life of the session.
 */
package com.zensarix.sdk.im.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zensarix.sdk.im.db.module.Contact;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.GroupMembers;
import com.zensarix.sdk.im.db.module.MessageHistory;
import com.zensarix.sdk.im.db.module.MessageRecent;
import com.zensarix.sdk.im.db.module.ServiceMessage;
import com.zensarix.sdk.im.db.module.ServiceMessageRecent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** The one session over the IM store's database, holding a DAO per table. */
public class DaoSession extends AbstractDaoSession {
    /**
     * These fields are final and set once in the constructor, so each getter always returns the
     * same DAO for this session.
     */
    private final TeamDao teamDao;
    private final ContactDao contactDao;
    private final GroupMembersDao groupMembersDao;
    private final MessageHistoryDao messageHistoryDao;
    private final MessageRecentDao messageRecentDao;
    private final ServiceMessageDao serviceMessageDao;
    private final ServiceMessageRecentDao serviceMessageRecentDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each DAO gets a cloned config, so its identity scope belongs to this session alone.
        teamDao = new TeamDao(config(daoConfigMap, TeamDao.class, type), this);
        contactDao = new ContactDao(config(daoConfigMap, ContactDao.class, type), this);
        groupMembersDao = new GroupMembersDao(config(daoConfigMap, GroupMembersDao.class, type), this);
        messageHistoryDao = new MessageHistoryDao(config(daoConfigMap, MessageHistoryDao.class, type), this);
        messageRecentDao = new MessageRecentDao(config(daoConfigMap, MessageRecentDao.class, type), this);
        serviceMessageDao = new ServiceMessageDao(config(daoConfigMap, ServiceMessageDao.class, type), this);
        serviceMessageRecentDao = new ServiceMessageRecentDao(config(daoConfigMap, ServiceMessageRecentDao.class, type), this);
        // Group entities are handled by teamDao; session-wide calls look up the entity class, not
        // the DAO name.
        registerDao(Group.class, teamDao);
        registerDao(Contact.class, contactDao);
        registerDao(GroupMembers.class, groupMembersDao);
        registerDao(MessageHistory.class, messageHistoryDao);
        registerDao(MessageRecent.class, messageRecentDao);
        registerDao(ServiceMessage.class, serviceMessageDao);
        registerDao(ServiceMessageRecent.class, serviceMessageRecentDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // map.get returns null for a DAO class that DaoMaster never registered, and clone then
        // throws a NullPointerException.
        DaoConfig config = map.get(daoClass).clone();
        // The scope type is set only on this clone, so sessions with different scope types can
        // share one master.
        config.initIdentityScope(type);
        return config;
    }

    public TeamDao getTeamDao() { return teamDao; }
    public ContactDao getContactDao() { return contactDao; }
    public GroupMembersDao getGroupMembersDao() { return groupMembersDao; }
    public MessageHistoryDao getMessageHistoryDao() { return messageHistoryDao; }
    public MessageRecentDao getMessageRecentDao() { return messageRecentDao; }
    public ServiceMessageDao getServiceMessageDao() { return serviceMessageDao; }
    public ServiceMessageRecentDao getServiceMessageRecentDao() { return serviceMessageRecentDao; }
}
