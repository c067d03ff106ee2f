/*
 * A process-wide singleton. Its constructor initialises the IM client, installs the push listener
 * and logs in if a user is signed in. Every call looks the signed-in user up again through myId or
 * im(), so the single instance follows sign-in changes. Outgoing messages move from im_saveMessage
 * (status 0) to im_sendMessage, whose acknowledgement or failure is stored and broadcast through
 * stored. Pushed chats go through onChat and revokes through onRevoke, each stored before anything
 * is broadcast. Group requests share GroupAnswer, which rewrites the stored groups and their
 * member rows from the server's answer.
 */
package com.veldania.priritor.im.services;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.common.utils.JsonUtils;
import com.veldania.priritor.im.module.MsgContent;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.SYUserManager;
import com.zensarix.sdk.BroadcastUtil;
import com.zensarix.sdk.PushService;
import com.zensarix.sdk.ZensarixIMManager;
import com.zensarix.sdk.im.db.helper.ContactDaoHelper;
import com.zensarix.sdk.im.db.helper.GroupMembersDaoHelper;
import com.zensarix.sdk.im.db.helper.MessageHistoryDaoHelper;
import com.zensarix.sdk.im.db.helper.MessageRecentDaoHelper;
import com.zensarix.sdk.im.db.helper.ServiceMessageDaoHelper;
import com.zensarix.sdk.im.db.helper.TeamDaoHelper;
import com.zensarix.sdk.im.db.module.Contact;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.GroupMembers;
import com.zensarix.sdk.im.db.module.MessageHistory;
import com.zensarix.sdk.im.db.module.MessageRecent;
import com.zensarix.sdk.im.db.module.ServiceMessage;
import com.zensarix.sdk.im.db.module.ServiceMessageRecent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * The app's door to the IM client: the store (db_* calls, for the signed-in user) and the IM
 * server's operations through {@link ZensarixIMManager}. Server answers and pushes are stored and
 * then broadcast with {@link BroadcastUtil}'s actions, the payload in the "data" extra: chat
 * messages as {@link BroadcastUtil#ACTION_MSG} with the stored message's JSON and its "action",
 * group answers as ACTION_MSG with the answer's JSON, revokes (stored as tips) as ACTION_MSG_REVOKE.
 */
public class ImserviceHelp {
    private static final String TAG = "ImserviceHelp";
    /**
     * Built once, by the first getInstance call. The method is synchronized so two threads cannot
     * create two clients.
     */
    private static ImserviceHelp sInstance;
    private final ZensarixIMManager mManager;

    public static synchronized ImserviceHelp getInstance() {
        if (sInstance == null) {
            sInstance = new ImserviceHelp(MainApplication.getInstance());
        }
        return sInstance;
    }

    /** The running application (looked up each time, as the store and broadcasts need it). */
    private static Context ctx() {
        return MainApplication.getInstance();
    }

    private ImserviceHelp(Context context) {
        mManager = ZensarixIMManager.getManager();
        // The client is initialised before the listener is set and before login, the order the
        // rest of the constructor needs.
        mManager.init(context);
        mManager.setPushListener(new ZensarixIMManager.PushListener() {
            @Override
            public void onPush(JSONObject push) {
                // Push operations other than "chat" and "revoke" are ignored.
                if ("chat".equals(push.optString("op"))) {
                    onChat(push.optJSONObject("msg"));
                } else if ("revoke".equals(push.optString("op"))) {
                    // "op" is removed so that receivers of the revoke broadcast get only the
                    // remaining fields, such as uuid and tip.
                    push.remove("op");
                    // The store is updated before the broadcast, so a receiver that re-reads the
                    // store already sees the tip.
                    onRevoke(push.optString("uuid"), push.optString("tip"));
                    BroadcastUtil.send(ctx(), BroadcastUtil.ACTION_MSG_REVOKE, push.toString());
                }
            }
        });
        // A user id of 0 means nobody is signed in, and login is skipped. The constructor is the
        // only place in this class that logs in.
        if (myId() != 0) {
            im().login();
        }
    }

    private long myId() {
        return SYUserManager.getInstance().getUser().userId();
    }

    /** The IM client with the signed-in user as its owner. */
    private ZensarixIMManager im() {
        User user = SYUserManager.getInstance().getUser();
        // The owner is set again before every request, so a user who signed in after construction
        // is used from the next request on.
        mManager.setOwner(user.userId(), user.name(), user.image());
        return mManager;
    }

    // ---- IM server operations ----

    public void createTeamOp(int op, String nick, Collection<Long> memberIds) {
        JSONObject req = request("team_create", op);
        put(req, "nick", nick);
        // Each id in the collection becomes one array element, and duplicates are kept.
        put(req, "members", new JSONArray(memberIds));
        // Passing true means a failure also broadcasts ACTION_GROUP_CREATE_FAIL. The other group
        // operations only log their failures.
        im().send(req, new GroupAnswer(true));
    }

    public void updateTeamNick(int op, String groupId, String nick) {
        JSONObject req = request("team_nick", op);
        // groupId must be a decimal number. Otherwise Long.parseLong throws before anything is
        // sent.
        put(req, "gid", Long.parseLong(groupId));
        put(req, "nick", nick);
        im().send(req, new GroupAnswer(false));
    }

    public void addDelTeamOp(int op, String groupId, Collection<Long> memberIds) {
        JSONObject req = request("team_members", op);
        put(req, "gid", Long.parseLong(groupId));
        put(req, "members", new JSONArray(memberIds));
        im().send(req, new GroupAnswer(false));
    }

    /** Asks the server for the user's groups; target, when given, is sent along. */
    public void im_info(int op, String target) {
        JSONObject req = request("info", op);
        // A null target leaves the key out, because org.json's put removes a key when given null.
        put(req, "target", target);
        im().send(req, new GroupAnswer(false));
    }

    public void getMemberDetail(int op, long groupId, long memberId) {
        JSONObject req = request("member_detail", op);
        put(req, "gid", groupId);
        put(req, "uid", memberId);
        im().send(req, new ZensarixIMManager.Callback() {
            @Override
            public void onAck(JSONObject ack) {
                JSONObject m = ack.optJSONObject("member");
                if (m != null) {
                    // self_id ties the stored member row to the signed-in user, as every store
                    // lookup here does.
                    GroupMembers member = new Gson().fromJson(m.toString(), GroupMembers.class);
                    member.setSelf_id(myId());
                    GroupMembersDaoHelper.getInstance(ctx()).save(member);
                }
                // Broadcast even when the answer has no "member", so waiting screens still hear
                // back.
                BroadcastUtil.send(ctx(), BroadcastUtil.ACTION_MSG, ack.toString());
            }

            @Override
            public void onFail(String msg) {
                Log.w(TAG, "member detail: " + msg);
            }
        });
    }

    public void im_location_upload(String locationJson) {
        JSONObject req = request("location", 0);
        put(req, "data", locationJson);
        // There is no callback, so the server's answer to the location upload is not handled.
        im().send(req, null);
    }

    /**
     * Stores an outgoing message as sending (status 0) and returns its uuid, the one it is sent
     * under. With retry, the uuid of a stored message, that message is marked as sent again (3).
     */
    public String im_saveMessage(int chatType, long chatId, int contentType, String content, String retry) {
        MessageHistoryDaoHelper helper = MessageHistoryDaoHelper.getInstance(ctx());
        // Both an empty retry and a retry uuid with no stored message lead to a new message.
        MessageHistory msg = TextUtils.isEmpty(retry) ? null : helper.find(retry, myId());
        if (msg != null) {
            // In the retry branch only the status changes. The content passed in is ignored, and
            // the stored uuid and date are kept.
            msg.setStatus(3);
        } else {
            msg = new MessageHistory();
            msg.setMyid(myId());
            msg.setChat_id(chatId);
            msg.setChat_type(chatType);
            msg.setContent_type(contentType);
            msg.setContent(content);
            // The uuid is generated on the device and is the key every later find, send, revoke
            // and delete uses.
            msg.setUuid(UUID.randomUUID().toString());
            msg.setSender(myId());
            msg.setDate(System.currentTimeMillis());
            msg.setStatus(0);
            // chatType 1 is a group chat. Private chats (0) store no sender details in by2.
            if (chatType == 1) {
                // Group messages carry their sender's name and avatar for the other members.
                JSONObject sender = new JSONObject();
                put(sender, "userName", SYUserManager.getInstance().getUserName());
                put(sender, "userImage", SYUserManager.getInstance().getImage());
                msg.setBy2(sender.toString());
            }
        }
        helper.save(msg);
        // Passing false means your own messages never raise the unread count.
        updateRecent(msg, false);
        return msg.getUuid();
    }

    /**
     * Sends the stored message uuid (saved by im_saveMessage) with content, its final form, e.g.
     * with the uploaded file's address. The outcome is stored (status 1 or 2) and broadcast as
     * ACTION_MSG with action ACTION_MSG_SEND_SUCCESS or ACTION_MSG_SEND_FAIL.
     */
    public void im_sendMessage(String uuid, String content) {
        // An unknown uuid returns early: nothing is sent and nothing is broadcast.
        final MessageHistory msg = MessageHistoryDaoHelper.getInstance(ctx()).find(uuid, myId());
        if (msg == null) {
            return;
        }
        // A null content keeps the stored content, so a plain send goes out exactly as stored.
        if (content != null) {
            msg.setContent(content);
        }
        JSONObject req = request("chat", 0);
        try {
            // The stored row is serialised with Gson, and the local-only fields id, myid, status
            // and action are stripped before sending.
            JSONObject body = new JSONObject(new Gson().toJson(msg));
            body.remove("id");
            body.remove("myid");
            body.remove("status");
            body.remove("action");
            req.put("msg", body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        im().send(req, new ZensarixIMManager.Callback() {
            @Override
            public void onAck(JSONObject ack) {
                // The captured row is updated from the acknowledgement. The server date replaces
                // the local one only when the acknowledgement carries one.
                msg.setStatus(1);
                msg.setSession_order(ack.optLong("session_order"));
                msg.setDate(ack.optLong("date", msg.getDate()));
                stored(msg, BroadcastUtil.ACTION_MSG_SEND_SUCCESS);
            }

            @Override
            public void onFail(String error) {
                // Status 2 marks the message as failed, which the chat list shows with "! " and
                // resends on tap.
                msg.setStatus(2);
                stored(msg, BroadcastUtil.ACTION_MSG_SEND_FAIL);
            }
        });
    }

    /** Marks the stored message uuid as failed (2), as a failed send does, e.g. when its picture was not uploaded. */
    public void im_sendFailed(String uuid) {
        MessageHistory msg = MessageHistoryDaoHelper.getInstance(ctx()).find(uuid, myId());
        if (msg != null) {
            msg.setStatus(2);
            stored(msg, BroadcastUtil.ACTION_MSG_SEND_FAIL);
        }
    }

    /** A revoked message becomes, in the store too, the type-27 tip that the chat shows for it. */
    private void onRevoke(String uuid, String tip) {
        // An unknown uuid changes nothing in the store, but the caller still broadcasts the
        // revoke.
        MessageHistory msg = MessageHistoryDaoHelper.getInstance(ctx()).find(uuid, myId());
        if (msg != null) {
            MsgContent content = new MsgContent();
            content.setText(tip);
            content.setJumpType("");
            msg.setContent(JsonUtils.getJson().toJson(content));
            msg.setContent_type(27);
            MessageHistoryDaoHelper.getInstance(ctx()).save(msg);
        }
    }

    /** A chat message pushed by the server: stored, counted as unread unless its chat is open. */
    private void onChat(JSONObject json) {
        if (json == null) {
            return;
        }
        MessageHistory msg = new Gson().fromJson(json.toString(), MessageHistory.class);
        // The id is cleared so the store treats the pushed message as its own new row and does not
        // reuse the server's row id.
        msg.setId(null);
        msg.setMyid(myId());
        if (msg.getChat_type() == 0) {
            // A private message belongs to the chat with its sender.
            msg.setChat_id(msg.getSender());
        }
        msg.setStatus(1);
        // The unread count goes up only when the open chat differs. For example, with chat 42
        // open, a message for chat 42 adds nothing, while one for chat 7 raises chat 7's bubble by
        // one.
        updateRecent(msg, PushService.getIsInChat(ctx()) != msg.getChat_id());
        // The recent entry is updated before the message is stored and broadcast, so a screen
        // reacting to the broadcast already sees the new recent entry.
        stored(msg, BroadcastUtil.ACTION_MSG_ADD_ONLINE);
    }

    private void stored(MessageHistory msg, String action) {
        MessageHistoryDaoHelper.getInstance(ctx()).save(msg);
        // The action is set after the save, and it is carried in the broadcast JSON that receivers
        // such as IMAddMsgReceiver filter on.
        msg.setAction(action);
        BroadcastUtil.send(ctx(), BroadcastUtil.ACTION_MSG, new Gson().toJson(msg));
    }

    private void updateRecent(MessageHistory msg, boolean unread) {
        MessageRecentDaoHelper helper = MessageRecentDaoHelper.getInstance(ctx());
        // There is one recent entry per user, chat id and chat type, created on first use.
        MessageRecent recent = helper.find(msg.getMyid(), msg.getChat_id(), msg.getChat_type());
        if (recent == null) {
            recent = new MessageRecent();
            recent.setMyid(msg.getMyid());
            recent.setChat_id(msg.getChat_id());
            recent.setChat_type(msg.getChat_type());
        }
        // The last write wins. The entry always shows the message passed in most recently,
        // whatever its date.
        recent.setContent(msg.getContent());
        recent.setContent_type(msg.getContent_type());
        recent.setDate(msg.getDate());
        if (unread) {
            // For example, a bubble of 3 becomes 4. Nothing here lowers it;
            // db_clearMessageRecentBubble does that.
            recent.setBubble_num(recent.getBubble_num() + 1);
        }
        helper.save(recent);
    }

    /** Stores a "groups" answer (with each group's member list) and broadcasts it. */
    private class GroupAnswer implements ZensarixIMManager.Callback {
        private final boolean create;

        GroupAnswer(boolean create) {
            this.create = create;
        }

        @Override
        public void onAck(JSONObject ack) {
            try {
                TeamDaoHelper teams = TeamDaoHelper.getInstance(ctx());
                teams.updateGroup(ack, mManager);
                JSONArray groups = ack.optJSONArray("groups");
                // A null "groups" array skips the loop, and the answer is still broadcast.
                for (int i = 0; groups != null && i < groups.length(); i++) {
                    JSONObject g = groups.getJSONObject(i);
                    JSONArray members = g.optJSONArray("members");
                    // A group entry without "gid" throws here. The catch below then logs it and no
                    // broadcast is sent for this answer.
                    Group group = teams.find(myId(), g.getLong("gid"));
                    // Groups that are not in the store or that have no member array are skipped.
                    // Their stored members stay as they were.
                    if (members == null || group == null) {
                        continue;
                    }
                    // The raw member id array is also kept on the group in by2, next to the member
                    // rows written below.
                    group.setBy2(members.toString());
                    teams.save(group);
                    saveMembers(group.getGroup_id(), members);
                }
                BroadcastUtil.send(ctx(), BroadcastUtil.ACTION_MSG, ack.toString());
            } catch (Exception e) {
                Log.e(TAG, "group answer " + ack, e);
            }
        }

        @Override
        public void onFail(String msg) {
            Log.w(TAG, "group operation failed: " + msg);
            // Only creation reports failure to listeners. Rename and member changes fail silently
            // apart from the log.
            if (create) {
                BroadcastUtil.send(ctx(), BroadcastUtil.ACTION_GROUP_CREATE_FAIL, msg);
            }
        }
    }

    private void saveMembers(long groupId, JSONArray ids) throws JSONException {
        GroupMembersDaoHelper helper = GroupMembersDaoHelper.getInstance(ctx());
        // The whole member list is replaced: all stored rows are deleted first, so members missing
        // from the answer disappear.
        helper.deleteAll(myId(), groupId);
        for (int i = 0; i < ids.length(); i++) {
            GroupMembers member = new GroupMembers();
            member.setSelf_id(myId());
            member.setGroup_id(groupId);
            // A non-numeric entry throws here. Rows saved before it stay, and the rows deleted
            // above are not restored.
            member.setMember_id(ids.getLong(i));
            Contact contact = db_getContactById(member.getMember_id());
            // Members who are not in the user's contacts are saved with only their id, so the
            // member grid shows them with the placeholder avatar and no name.
            if (contact != null) {
                member.setNick_name(contact.getNick_name());
                member.setMember_avatar(contact.getAvatar());
            }
            helper.save(member);
        }
    }

    private static JSONObject request(String op, int code) {
        JSONObject req = new JSONObject();
        put(req, "op", op);
        // A code of 0 leaves "cmd" out entirely, so callers that pass 0 send only "op".
        if (code != 0) {
            put(req, "cmd", code);
        }
        return req;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Turns org.json's checked exception, which it raises for values it cannot store such
            // as NaN, into an unchecked one.
            throw new IllegalArgumentException(e);
        }
    }

    public void cancelNotify(int id) {
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case there is nothing to cancel.
        if (nm != null) {
            nm.cancel(id);
        }
    }

    // ---- store, for the signed-in user ----

    public Contact db_getContactById(long chatId) {
        return ContactDaoHelper.getInstance(ctx()).find(myId(), chatId);
    }

    public List<Contact> db_getContact() {
        return ContactDaoHelper.getInstance(ctx()).findAll(myId());
    }

    public Group db_findGroup(long groupId) {
        return TeamDaoHelper.getInstance(ctx()).find(myId(), groupId);
    }

    /** Saves the team as it is (callers pass type 1, a contact group). */
    public void db_updateTeam(Group group, int type) {
        TeamDaoHelper.getInstance(ctx()).save(group);
    }

    public List<GroupMembers> db_findMemberListByGroupid(long groupId) {
        return GroupMembersDaoHelper.getInstance(ctx()).find(myId(), groupId);
    }

    public long db_findMemberCountByGroupid(long groupId) {
        return GroupMembersDaoHelper.getInstance(ctx()).count(myId(), groupId);
    }

    /** The latest count messages of the chat, oldest first. */
    public List<MessageHistory> getMessageByLimitCount(long chatId, int count) {
        return MessageHistoryDaoHelper.getInstance(ctx()).findLatest(myId(), chatId, count);
    }

    /**
     * direction 1: the page of messages before row id from; 2: the messages after session order
     * from. Oldest first.
     */
    public List<MessageHistory> db_getMessage(long chatId, long from, int chatType, int direction) {
        MessageHistoryDaoHelper helper = MessageHistoryDaoHelper.getInstance(ctx());
        // Any direction other than 1 falls through to the "after" query.
        if (direction == 1) {
            return helper.findBefore(myId(), chatId, chatType, from, MessageHistoryDaoHelper.PAGE);
        }
        return helper.findAfter(myId(), chatId, chatType, from);
    }

    public void db_deleteGroupSelectedMessageHistory(long chatId, String uuid) {
        MessageHistoryDaoHelper.getInstance(ctx()).delete(myId(), uuid);
    }

    public void db_deleteSelectedMessageHistory(long chatId, String uuid, int chatType) {
        MessageHistoryDaoHelper.getInstance(ctx()).delete(myId(), uuid);
    }

    /** Keeps the time a whisper message's countdown started (by3). */
    public void db_updateMessageHistoryTime(String uuid, int contentType, long chatId, long time) {
        MessageHistoryDaoHelper helper = MessageHistoryDaoHelper.getInstance(ctx());
        MessageHistory msg = helper.find(uuid, myId());
        if (msg != null) {
            // The countdown start time is stored as a decimal string in by3. An unknown uuid is
            // ignored.
            msg.setBy3(String.valueOf(time));
            helper.save(msg);
        }
    }

    public MessageRecent db_findMessageRecent(long chatId, int chatType) {
        return MessageRecentDaoHelper.getInstance(ctx()).find(myId(), chatId, chatType);
    }

    public void db_updateRecent(MessageRecent recent) {
        MessageRecentDaoHelper.getInstance(ctx()).save(recent);
    }

    public void deleteMessageRecent(int chatType, long chatId) {
        MessageRecentDaoHelper.getInstance(ctx()).delete(myId(), chatId, chatType);
    }

    public void db_clearMessageRecentBubble(long chatId, int chatType) {
        MessageRecentDaoHelper.getInstance(ctx()).clearBubble(myId(), chatId, chatType);
    }

    public void db_updateRecentBy1(long chatId, long myId, String by1) {
        MessageRecentDaoHelper.getInstance(ctx()).updateBy1(myId, chatId, by1);
    }

    public ServiceMessage db_getServiceMessageMessage(String uuid) {
        return ServiceMessageDaoHelper.getInstance(ctx()).find(uuid, myId());
    }

    public ServiceMessageRecent db_getTargetServiceMsgRe(long serviceId) {
        return ServiceMessageDaoHelper.getInstance(ctx()).findRecent(myId(), serviceId);
    }

    public void db_clearPriritorMessageRecentBubble(long serviceId, long cateId) {
        ServiceMessageDaoHelper.getInstance(ctx()).clearRecentBubble(myId(), serviceId, cateId);
    }
}
