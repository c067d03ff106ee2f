/*
 * Serializable bean for one recent-chat row, written through MessageRecentDaoHelper.save and
 * changed in place by its SQL methods.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;

/** The recent-chat entry of one conversation (table MESSAGE_RECENT) with its unread bubble count. */
public class MessageRecent implements Serializable {

    /**
     * Set by save from the matching stored row, or null when none exists, just before the insert
     * or update.
     */
    private Long id;
    private long myid;
    private long chat_id;
    private int chat_type;
    private String content;
    private int content_type;
    private long date;
    /**
     * clearBubble sets this to 0 in the table. save writes whatever count this object carries.
     */
    private int bubble_num;
    /**
     * updateBy1 rewrites it for every chat_type of a chat_id.
     */
    private String by1;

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
    public int getBubble_num() { return bubble_num; }
    public void setBubble_num(int bubble_num) { this.bubble_num = bubble_num; }
    public String getBy1() { return by1; }
    public void setBy1(String by1) { this.by1 = by1; }
}
