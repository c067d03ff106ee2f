/*
 * Serializable bean for one chat message, with getters and setters only. The fields chat_id and
 * chat_type together identify the conversation of the same name in MessageRecent. uuid is the
 * value ServiceMessage rows use as their key for service messages.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;

/**
 * One chat message of the user myid (table MESSAGE_HISTORY). chat_type: 0 private, 1 group,
 * 4/6 service. action is the broadcast action it arrived with and is not stored.
 */
public class MessageHistory implements Serializable {

    /**
     * A Long that stays null until the row is stored.
     */
    private Long id;
    private long myid;
    private long chat_id;
    private int chat_type;
    private String content;
    private int content_type;
    /**
     * date and session_order are separate longs, so the order within a session can differ from the
     * time order.
     */
    private long date;
    private long session_order;
    private String uuid;
    private int status;
    private long sender;
    /**
     * by1 to by4 are untyped String slots with no logic here; what they hold depends on their
     * writers.
     */
    private String by1;
    private String by2;
    private String by3;
    private String by4;
    private String contentforat;
    /**
     * A primitive long, so it reads 0 when a message has no file.
     */
    private long fileMsgId;
    private String pushFrom;
    /**
     * Not stored in the table, but not transient either, so Java serialization still carries it.
     */
    private String action;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getMyid() { return myid; }
    public void setMyid(long myid) { this.myid = myid; }
    public long getChat_id() { return chat_id; }
    public void setChat_id(long chat_id) { this.chat_id = chat_id; }
    public int getChat_type() { return chat_type; }
    public void setChat_type(int chat_type) { this.chat_type = chat_type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getContent_type() { return content_type; }
    public void setContent_type(int content_type) { this.content_type = content_type; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public long getSession_order() { return session_order; }
    public void setSession_order(long session_order) { this.session_order = session_order; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getSender() { return sender; }
    public void setSender(long sender) { this.sender = sender; }
    public String getBy1() { return by1; }
    public void setBy1(String by1) { this.by1 = by1; }
    public String getBy2() { return by2; }
    public void setBy2(String by2) { this.by2 = by2; }
    public String getBy3() { return by3; }
    public void setBy3(String by3) { this.by3 = by3; }
    public String getBy4() { return by4; }
    public void setBy4(String by4) { this.by4 = by4; }
    public String getContentforat() { return contentforat; }
    public void setContentforat(String contentforat) { this.contentforat = contentforat; }
    public long getFileMsgId() { return fileMsgId; }
    public void setFileMsgId(long fileMsgId) { this.fileMsgId = fileMsgId; }
    public String getPushFrom() { return pushFrom; }
    public void setPushFrom(String pushFrom) { this.pushFrom = pushFrom; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
}
