/*
 * Keeps a user's view of group membership. save matches on owner, group and member to update an
 * existing row or insert a new one. find and count read one group's members for one owner, and
 * deleteAll removes them with raw SQL. The DAO and db are set up by getInstance.
 */
package com.zensarix.sdk.im.db.helper;

import android.content.Context;

import com.zensarix.sdk.im.db.dao.GroupMembersDao;
import com.zensarix.sdk.im.db.module.GroupMembers;

import java.util.List;

/** Members of the groups a user is in, one row per (self_id, group_id, member_id). */
public class GroupMembersDaoHelper extends BaseDaoHelper<GroupMembers> {
    private static GroupMembersDaoHelper instance;
    private GroupMembersDao dao;

    public static synchronized GroupMembersDaoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GroupMembersDaoHelper();
            instance.dao = getDaoSession(context).getGroupMembersDao();
            instance.db = instance.dao.getDatabase();
        }
        return instance;
    }

    private GroupMembersDaoHelper() {
    }

    public void save(GroupMembers member) {
        List<GroupMembers> old = dao.queryBuilder().where(GroupMembersDao.Properties.SELF_ID.eq(member.getSelf_id()),
                GroupMembersDao.Properties.GROUP_ID.eq(member.getGroup_id()),
                GroupMembersDao.Properties.MEMBER_ID.eq(member.getMember_id())).list();
        if (old.isEmpty()) {
            // A null id is left unbound, so SQLite assigns the key and greenDAO writes it back
            // onto member.
            member.setId(null);
            dao.insert(member);
        } else {
            // Reusing the stored id makes update rewrite that row; if several rows match, the
            // first one returned is taken.
            member.setId(old.get(0).getId());
            dao.update(member);
        }
    }

    public void save(List<GroupMembers> members) {
        for (GroupMembers member : members) {
            save(member);
        }
    }

    public List<GroupMembers> find(long self_id, long group_id) {
        return dao.queryBuilder().where(GroupMembersDao.Properties.SELF_ID.eq(self_id),
                GroupMembersDao.Properties.GROUP_ID.eq(group_id)).list();
    }

    public long count(long self_id, long group_id) {
        // count runs an SQL COUNT rather than loading the members.
        return dao.queryBuilder().where(GroupMembersDao.Properties.SELF_ID.eq(self_id),
                GroupMembersDao.Properties.GROUP_ID.eq(group_id)).count();
    }

    public void deleteAll(long self_id, long group_id) {
        log(dao.getTablename(), "deleteAll(group_id:" + group_id + ")");
        // Raw SQL needs the column names SELF__ID and GROUP__ID, not the property names. The
        // values go in as bind arguments rather than into the SQL text.
        db.execSQL("DELETE FROM " + dao.getTablename() + " WHERE SELF__ID=? AND GROUP__ID=?",
                new Object[]{self_id, group_id});
    }
}
