/*
 * Tests TeamDaoHelper's storage of group rows keyed by self id and group id. It covers a full
 * save-and-find round trip, replacing a row on re-save, the by1 key built as the nickname's
 * upper-case pinyin, and when taskInfo is kept. It also covers the JSON-driven updateGroup, which
 * deletes and saves groups, and the removal of duplicate rows. setUp clears the static singletons
 * by reflection so every test builds its helpers afresh.
 */
package com.zensarix.sdk.im.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.zensarix.sdk.ZensarixIMManager;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.GroupExtendInfo;
import com.zensarix.sdk.im.db.module.ImToCricle;
import com.zensarix.sdk.im.db.module.MessageRecent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TeamDaoHelperTest {
    /**
     * Owner id of every group row here; lookups take it together with the group id.
     */
    private static final long SELF = 7L;
    private Context context;
    private TeamDaoHelper helper;

    @Before
    public void setUp() throws Exception {
        // The helpers and the IM manager are process singletons; each test gets a fresh database.
        reset(TeamDaoHelper.class, "instance");
        reset(MessageRecentDaoHelper.class, "instance");
        reset(BaseDaoHelper.class, "daoSession");
        reset(ZensarixIMManager.class, "sManager");
        context = RuntimeEnvironment.getApplication();
        helper = TeamDaoHelper.getInstance(context);
    }

    /**
     * Field.set with a null target works only on a static field, so each name reset here must be
     * static or setUp throws.
     */
    private static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * A group with only its group id, SELF and a nickname; every other column stays unset.
     */
    private static Group group(long gid, String nick) {
        Group g = new Group();
        g.setGroup_id(gid);
        g.setSelf_id(SELF);
        g.setGroup_nick_name(nick);
        return g;
    }

    @Test
    public void saveThenFindReadsEveryColumnBackAndUpdatesInPlace() {
        ImToCricle circle = new ImToCricle();
        circle.setKeyword("k");
        circle.setSrpId("s1");
        circle.setInterestId(42L);
        circle.setInterestLogo("logo");
        circle.setInterestName("name");
        circle.setType(3);
        GroupExtendInfo info = new GroupExtendInfo();
        info.setCircle_boundCircleList(Collections.singletonList(circle));
        // Reads back null below, as taskInfo does whenever it lacks ax_info.
        info.setTaskInfo("ax_info:dropped because the circle list wins");
        // The null id is assigned by the database. The "ignored" by1 argument is replaced on save
        // by the nickname's upper-case pinyin, checked as ZHANGSANZU.
        Group g = new Group(null, 100L, "a.png", "张三组", SELF, 1, 1, 0, 50, "ignored", "[1,2]", 9L,
                info, "5,9", "notice", "true", "1", "tmp");
        helper.save(g);

        Group r = helper.find(SELF, 100L);
        assertNotNull(r.getId());
        assertEquals("a.png", r.getGroup_avatar());
        assertEquals("张三组", r.getGroup_nick_name());
        assertEquals(Integer.valueOf(1), r.getIs_nick_set());
        assertEquals(1, r.getIs_group_saved());
        assertEquals(0, r.getIs_news_notify());
        assertEquals(Integer.valueOf(50), r.getMax_numbers());
        assertEquals("ZHANGSANZU", r.getBy1());
        assertEquals("[1,2]", r.getBy2());
        assertEquals(Long.valueOf(9L), r.getOwner_id());
        assertEquals("5,9", r.getManager_ids());
        assertEquals("notice", r.getGroup_notice());
        assertEquals("true", r.getIsSilenced());
        assertEquals("1", r.getAuditconf());
        assertEquals("tmp", r.getGroup_temp());
        ImToCricle c = r.getExtendInfo().getCircle_boundCircleList().get(0);
        // Compared as one list, so a mismatch shows every circle field; 42L and 3 box to Long and
        // Integer, which must equal the boxed getter results.
        assertEquals(Arrays.asList("k", "s1", 42L, "logo", "name", 3), Arrays.<Object>asList(c.getKeyword(),
                c.getSrpId(), c.getInterestId(), c.getInterestLogo(), c.getInterestName(), c.getType()));
        assertNull(r.getExtendInfo().getTaskInfo());

        // Same (self, group): the row is updated, not duplicated; a rename recomputes the key.
        Group again = group(100L, "李四");
        // The update overwrites every column, so the avatar missing from again reads back null
        // below.
        helper.save(again);
        // Changes group_nick_name itself, as the asserts below show.
        helper.updateCommentName(SELF, 100L, "王五");
        assertEquals(1, helper.db_findTeamListByUserid(SELF).size());
        Group u = helper.find(SELF, 100L);
        assertEquals(r.getId(), u.getId());
        assertEquals("王五", u.getGroup_nick_name());
        assertEquals("WANGWU", u.getBy1());
        assertNull(u.getGroup_avatar());
        // An owner with no groups gets null, not an empty list.
        assertNull(helper.db_findTeamListByUserid(SELF + 1));
    }

    @Test
    public void taskInfoIsKeptOnlyWhenItCarriesAxInfo() {
        GroupExtendInfo kept = new GroupExtendInfo();
        // Kept because the text contains ax_info; the "plain" text on b reads back null.
        kept.setTaskInfo("{\"ax_info\":1}");
        Group a = group(1L, "a");
        a.setExtendInfo(kept);
        GroupExtendInfo other = new GroupExtendInfo();
        other.setTaskInfo("plain");
        // An empty nickname gives an empty by1.
        Group b = group(2L, "");
        b.setExtendInfo(other);
        helper.save(Arrays.asList(a, b));

        assertEquals("{\"ax_info\":1}", helper.find(SELF, 1L).getExtendInfo().getTaskInfo());
        Group rb = helper.find(SELF, 2L);
        assertNull(rb.getExtendInfo().getTaskInfo());
        assertEquals("", rb.getBy1());
    }

    @Test
    public void updateGroupRemovesDeletedGroupsAndSavesTheOthers() throws Exception {
        ZensarixIMManager im = ZensarixIMManager.getManager();
        im.init(context);
        // With SELF as the manager's owner, the rows updateGroup writes are found under SELF
        // below.
        im.setOwner(SELF, "me", null);
        helper.save(group(1L, "old"));
        // A recent chat for group 1 with chat type 1, which deleting group 1 must also remove.
        MessageRecent recent = new MessageRecent();
        recent.setMyid(SELF);
        recent.setChat_id(1L);
        recent.setChat_type(1);
        MessageRecentDaoHelper recents = MessageRecentDaoHelper.getInstance(context);
        recents.save(recent);

        // The s 3 entry deletes group 1 and the s 1 entry saves group 2. true and false become 1
        // and 0, roles join as "5,9", allSilenced 1 becomes "true" and audit 2 becomes "2".
        helper.updateGroup(new JSONObject("{\"groups\":[{\"s\":3,\"gid\":1},"
                + "{\"s\":1,\"gid\":2,\"nick\":\"新群\",\"avatar\":\"g.png\",\"ownerId\":8,\"maxMembers\":20,"
                + "\"isNickSet\":true,\"isGroupSaved\":false,\"isNewsNotifyShielded\":true,"
                + "\"roles\":[5,9],\"allSilenced\":1,\"audit\":2}]}"), im);

        assertNull(helper.find(SELF, 1L));
        assertNull(recents.find(SELF, 1L, 1));
        Group g = helper.find(SELF, 2L);
        assertEquals("新群", g.getGroup_nick_name());
        assertEquals("g.png", g.getGroup_avatar());
        assertEquals("XINQUN", g.getBy1());
        assertEquals(Long.valueOf(8L), g.getOwner_id());
        // The owner also goes into the manager's group-owner map under the group id.
        assertEquals(Long.valueOf(8L), im.getGroupOwnerId().get(2L));
        assertEquals(Integer.valueOf(20), g.getMax_numbers());
        assertEquals(Integer.valueOf(1), g.getIs_nick_set());
        assertEquals(0, g.getIs_group_saved());
        assertEquals(1, g.getIs_news_notify());
        assertEquals("5,9", g.getManager_ids());
        assertEquals("true", g.getIsSilenced());
        assertEquals("2", g.getAuditconf());

        // A group without a required key aborts before saving; the deletion before it stays done.
        helper.save(group(3L, "three"));
        try {
            helper.updateGroup(new JSONObject("{\"groups\":[{\"s\":3,\"gid\":3},{\"s\":1,\"gid\":4,\"nick\":\"x\"}]}"), im);
            fail();
        } catch (org.json.JSONException expected) {
        }
        assertNull(helper.find(SELF, 3L));
        // Group 4 was never written.
        assertNull(helper.find(SELF, 4L));
    }

    @Test
    public void deleteAllRemovesDuplicateRowsOfTheGroupOnly() {
        // saveList does not match existing rows, so group 5 gets two rows, unlike save.
        helper.saveList(Arrays.asList(group(5L, "a"), group(5L, "b"), group(6L, "c")));
        assertEquals(3, helper.db_findTeamListByUserid(SELF).size());
        // Takes group id then self id, the reverse of find.
        helper.deleteAll(5L, SELF);
        assertNull(helper.find(SELF, 5L));
        assertNotNull(helper.find(SELF, 6L));
        // delete takes the row's database id.
        helper.delete(helper.find(SELF, 6L).getId());
        assertNull(helper.db_findTeamListByUserid(SELF));
    }
}
