/*
 * Keeps a local greenDAO table of groups for each signed-in user, where a row is identified by the
 * pair of the user's id and the group id. A lazily created singleton holds the DAO and its
 * database handle. The single-group find backs save and updateCommentName, which choose between
 * insert and update and recompute the sort key kept in By1 from the nickname. updateGroup reads a
 * server JSON "groups" array, deletes groups with status 3 at once, and builds or refreshes the
 * others before writing them in one transaction through saveList.
 */
package com.zensarix.sdk.im.db.helper;

import android.content.Context;
import android.util.Log;

import com.zensarix.sdk.ZensarixIMManager;
import com.zensarix.sdk.im.db.dao.TeamDao;
import com.zensarix.sdk.im.db.module.Group;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.HttpLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamDaoHelper extends BaseDaoHelper<Group> {
    private static TeamDaoHelper instance;
    private TeamDao dao;

    /**
     * Synchronized so that concurrent first calls create only one helper; the db field set here is
     * what deleteAll's raw SQL runs against.
     */
    public static synchronized TeamDaoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TeamDaoHelper();
            instance.dao = getDaoSession(context).getTeamDao();
            instance.db = instance.dao.getDatabase();
        }
        return instance;
    }

    private TeamDaoHelper() {
    }

    public void delete(long id) {
        log(dao.getTablename(), "delete(id:" + id + ")");
        dao.deleteByKey(id);
    }

    public void deleteAll(long gid, long selfid) {
        log(dao.getTablename(), "deleteAll(gid:" + gid + ",selfid:" + selfid + ")");
        // Removes every row for this user and group pair, so duplicate rows for the pair are all
        // cleared, not just the first.
        db.execSQL("DELETE FROM " + dao.getTablename() + " WHERE GROUP__ID=? AND SELF__ID=?",
                new Object[]{gid, selfid});
    }

    /**
     * @param chat_id null for all
     */
    protected Map<Long, Group> find(long myId, List<Long> chat_id) {
        // Collects the user's rows into a map keyed by group id; if two rows share a group id, the
        // one listed later replaces the earlier one in the map.
        log(dao.getTablename(), "find(myid:" + myId + ",chat_id:" + chat_id + ")");
        QueryBuilder<Group> qb = dao.queryBuilder();
        WhereCondition condition = TeamDao.Properties.SELF_ID.eq(myId);

        qb.where(condition);
        if (chat_id != null) {
            qb.where(TeamDao.Properties.GROUP_ID.in(chat_id));
        }

        Map<Long, Group> m = new HashMap<Long, Group>();
        List<Group> list = qb.list();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Group group = list.get(i);
                m.put(group.getGroup_id(), group);
            }
        }
        return m;
    }

    public Group find(long selfid, long group_id) {
        log(dao.getTablename(), "find(group_id:" + group_id + ")");
        List<Group> list = null;
        // A query exception is printed and handled as "not found", so save would then insert a new
        // row instead of updating.
        try {
            QueryBuilder<Group> qb = dao.queryBuilder();
            qb.where(TeamDao.Properties.SELF_ID.eq(selfid), TeamDao.Properties.GROUP_ID.eq(group_id));
            list = qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public void save(List<Group> teams) {
        log(dao.getTablename(), "save(groups:" + teams + ")");
        if (teams != null) {
            for (int i = 0; i < teams.size(); i++) {
                save(teams.get(i));
            }
        }
    }

    public void save(Group team) {
        log(dao.getTablename(), "save(group:" + team + ")");
        Log.i("dealWithExtendInfo", "dealWithExtendInfo6");
        if (team != null) {
            // Copying the stored row's primary key is what makes dao.update hit the existing row
            // rather than whatever id the incoming object carries.
            Group old = find(team.getSelf_id(),team.getGroup_id());
            if (old == null) {// no old data for group_id
                log(dao.getTablename(), "insert(group:" + team + ")");
                // By1 holds the sort key derived from the nickname and is recomputed on both
                // insert and update so it follows the current name.
                team.setBy1(genLocal_order(team));
                dao.insert(team);
            } else {
                team.setId(old.getId());
                log(dao.getTablename(), "update(group:" + team + ")");
                team.setBy1(genLocal_order(team));
                dao.update(team);
            }
        }
    }

    public void saveList(List<Group> teams) {
        // The list must not be null because of the size call. insertOrReplace works on the primary
        // key, so objects with no id become new rows and objects carrying a found id overwrite
        // their row.
        log(dao.getTablename(), "save(group:" + teams.size() + ")");
        dao.insertOrReplaceInTx(teams);
    }

    public void updateCommentName(long self_id, long group_id, String comment_name) {
        log(dao.getTablename(), "updateCommentName(group_id:" + group_id + ",comment_name:" + comment_name + ")");
        Group group = find(self_id, group_id);
        // Does nothing when the group is not stored; By1 is rebuilt because the nickname it
        // derives from has changed.
        if (group != null) {
            group.setGroup_nick_name(comment_name);
            group.setBy1(genLocal_order(group));
            dao.update(group);
        }
    }

    public List<Group> db_findTeamListByUserid(long userId) {
        QueryBuilder<Group> qb = dao.queryBuilder();
        qb.where(TeamDao.Properties.SELF_ID.eq(userId));
        List<Group> list = qb.list();
        // Returns null rather than an empty list when the user has no groups, so callers must
        // check for null.
        if (list != null && list.size() > 0) {
            return list;
        } else {
            return null;
        }
    }

    private String genLocal_order(Group group) {
        try {
            // Yields an empty string for a missing or empty nickname or when the conversion
            // throws, so By1 is never set to null here.
            if (group.getGroup_nick_name() == null || group.getGroup_nick_name().length() <= 0) {
                return "";
            } else {
                return PingYinUtil.conver2SqlRow(group.getGroup_nick_name());
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** 群更新信息 */
    public void updateGroup(JSONObject response, ZensarixIMManager zensarixIMManager) throws Exception {
        Log.i("jsonData", response.toString());
        // A response without "groups" changes nothing.
        if (response.has("groups")) {// 返回所有群信息
            List<Group> mlist = new ArrayList<Group>();
            JSONArray groups = response.getJSONArray("groups");
            int groupsLen = groups.length();
            for (int i = 0; i < groupsLen; i++) {
                JSONObject group = groups.getJSONObject(i);
                // Deletions run immediately and are not part of the batch saved at the end; the
                // recent-conversation entry for the group is removed with type 1 as well.
                if (group.getInt("s") == 3) {// 3 标识此群被删除,
                    // 删除群信息即可
                    TeamDaoHelper.getInstance(zensarixIMManager.getManager().getContext()).deleteAll(group.getLong("gid"),
                            zensarixIMManager.getOwner().getUid());
                    MessageRecentDaoHelper.getInstance(zensarixIMManager.getManager().getContext()).delete(
                            zensarixIMManager.getOwner().getUid(), group.getLong("gid"), 1);
                } else {
                    // 群新建或群信息更新
                    Group mgroup = find(zensarixIMManager.getOwner().getUid(), group.getLong("gid"));
                    // A fresh Group has no primary key, so saveList will insert it; a found one
                    // keeps its id and its row is replaced.
                    if (mgroup == null) {
                        mgroup = new Group();
                    }
                    mgroup.setGroup_id(group.getLong("gid"));
                    mgroup.setGroup_nick_name(group.getString("nick"));
                    if (group.has("avatar")) {
                        mgroup.setGroup_avatar(group.getString("avatar"));
                    }
                    mgroup.setOwner_id(group.getLong("ownerId"));// 存群主id
                    // Also records the owner in the manager's in-memory map from group id to owner
                    // id.
                    zensarixIMManager.getGroupOwnerId().put(group.getLong("gid"), group.getLong("ownerId"));
                    mgroup.setSelf_id(zensarixIMManager.getOwner().getUid());
                    mgroup.setMax_numbers(group.getInt("maxMembers"));
                    if (group.getBoolean("isNickSet")) {
                        mgroup.setIs_nick_set(1);
                    } else {
                        mgroup.setIs_nick_set(0);
                    }
                    if (group.getBoolean("isGroupSaved")) {
                        mgroup.setIs_group_saved(1);
                    } else {
                        mgroup.setIs_group_saved(0);
                    }
                    // A true "isNewsNotifyShielded" is stored as 1 in is_news_notify, false as 0.
                    if (group.getBoolean("isNewsNotifyShielded")) {
                        mgroup.setIs_news_notify(1);
                    } else {
                        mgroup.setIs_news_notify(0);
                    }
                    if (group.has("extendInfo")) {
                        getJsonObject(group, "extendInfo");
                        Log.i("dealWithExtendInfo", "dealWithExtendInfo8" + group);
                    }
                    // 群设置
                    mgroup.setSelf_id(zensarixIMManager.getOwner().getUid());
                    mgroup.setBy1(genLocal_order(mgroup));
                    // Missing "allSilenced" or "audit" keys throw and are caught here, so the
                    // group is still saved with whatever fields were set before the failure; for
                    // example a missing "allSilenced" leaves the audit setting unchanged.
                    try {
                        if (group.has("roles")) {
                            StringBuffer sb = new StringBuffer();
                            JSONArray roles = group.getJSONArray("roles");
                            // Joins role ids with commas and no trailing separator, e.g. roles [5,
                            // 9] become "5,9".
                            for (int j = 0; j < roles.length(); j++) {
                                sb.append(roles.getLong(j));
                                if (j != roles.length() - 1) {
                                    sb.append(",");
                                }
                            }
                            mgroup.setManager_ids(sb.toString());
                        }
                        // Any nonzero value counts as silenced and is stored as the string "true".
                        if (group.getInt("allSilenced") == 0) {
                            mgroup.setIsSilenced("false");
                        } else {
                            mgroup.setIsSilenced("true");
                        }
                        mgroup.setAuditconf(group.getInt("audit") + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HttpLog.e("TeamDao", "%s", mgroup.getGroup_nick_name());
                    mlist.add(mgroup);
                }
            }
            // A missing required key such as "nick", "ownerId" or "maxMembers" throws out of
            // updateGroup before this line, so none of the updates in the response are saved,
            // while deletions already made stay done.
            saveList(mlist);
            mlist.clear();
        }

    }

    /**
     * Returns null when the key is absent or not an array, instead of throwing.
     */
    private JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray array = null;
        try {
            array = json.getJSONArray(key);
        } catch (JSONException e) {

        }
        return array;
    }

    /**
     * Returns null when the key is absent or not an object, instead of throwing.
     */
    private JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject object = null;
        try {
            object = json.getJSONObject(key);
        } catch (JSONException e) {

        }
        return object;
    }
}
