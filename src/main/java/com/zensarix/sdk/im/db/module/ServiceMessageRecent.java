/*
 * Serializable bean for one service account's recent row, written through
 * ServiceMessageDaoHelper.saveRecent.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;

/** The recent entry of a service account (table SERVICE_MESSAGE_RECENT); by3 "1" mutes it. */
public class ServiceMessageRecent implements Serializable {

    /**
     * Filled by saveRecent from the stored row with the same myid and service_id, or set to null
     * when there is none.
     */
    private Long id;
    private long myid;
    private long service_id;
    /**
     * This is not part of saveRecent's key, but clearRecentBubble matches on it.
     */
    private long cate_id;
    private String service_name;
    private String service_avatar;
    private String content;
    private long date;
    /**
     * Set to 0 by clearRecentBubble only when cate_id also matches.
     */
    private int bubble_num;
    private String by3;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getMyid() { return myid; }
    public void setMyid(long myid) { this.myid = myid; }
    public long getService_id() { return service_id; }
    public void setService_id(long service_id) { this.service_id = service_id; }
    public long getCate_id() { return cate_id; }
    public void setCate_id(long cate_id) { this.cate_id = cate_id; }
    public String getService_name() { return service_name; }
    public void setService_name(String service_name) { this.service_name = service_name; }
    public String getService_avatar() { return service_avatar; }
    public void setService_avatar(String service_avatar) { this.service_avatar = service_avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public int getBubble_num() { return bubble_num; }
    public void setBubble_num(int bubble_num) { this.bubble_num = bubble_num; }
    public String getBy3() { return by3; }
    public void setBy3(String by3) { this.by3 = by3; }
}
