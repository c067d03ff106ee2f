/*
 * Serializable bean for one friend row, with no logic beyond getters and setters, so a Contact can
 * travel whole inside an Intent or Bundle.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;

/** A friend of the user myid in the IM store (table CONTACTS); by1 holds the pinyin sort key. */
public class Contact implements Serializable {

    /**
     * A primitive long, unlike the Long ids of the other entities, so an unsaved contact reads 0
     * rather than null.
     */
    private long id;
    private long myid;
    private long chat_id;
    private String nick_name;
    private String comment_name;
    private String avatar;
    /**
     * An int flag that defaults to 0 when it is never set.
     */
    private int is_news_notify;
    private String by1;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getMyid() { return myid; }
    public void setMyid(long myid) { this.myid = myid; }
    public long getChat_id() { return chat_id; }
    public void setChat_id(long chat_id) { this.chat_id = chat_id; }
    public String getNick_name() { return nick_name; }
    public void setNick_name(String nick_name) { this.nick_name = nick_name; }
    public String getComment_name() { return comment_name; }
    public void setComment_name(String comment_name) { this.comment_name = comment_name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getIs_news_notify() { return is_news_notify; }
    public void setIs_news_notify(int is_news_notify) { this.is_news_notify = is_news_notify; }
    public String getBy1() { return by1; }
    public void setBy1(String by1) { this.by1 = by1; }
}
