/*
 * Serializable bean for one team row, with no logic beyond getters and setters. Its nested
 * extendInfo is a GroupExtendInfo, which is Serializable, and so are the ImToCricle items it
 * holds. The whole graph can therefore be passed through Java serialization in one piece.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;

/** A contact team/group of the IM store, one row of TEAMS per (self_id, group_id). */
public class Group implements Serializable {

    /**
     * A Long that stays null until the row is stored, which is how an unsaved group can be told
     * apart from a stored one.
     */
    private Long id;
    private long group_id;
    private String group_avatar;
    private String group_nick_name;
    private long self_id;
    /**
     * The boxed Integer fields can be null, while the int fields such as is_group_saved default to
     * 0. A reader has to check is_nick_set and max_numbers for null before unboxing them.
     */
    private Integer is_nick_set;
    private int is_group_saved;
    private int is_news_notify;
    private Integer max_numbers;
    private String by1;
    private String by2;
    /**
     * A boxed Long, so an unknown owner is null rather than 0.
     */
    private Long owner_id;
    /**
     * Kept here as an object, while the table holds it as JSON.
     */
    private GroupExtendInfo extendInfo;
    /**
     * A single String, not a list; how the ids are separated is left to the code that writes it.
     */
    private String manager_ids;
    private String group_notice;
    private String isSilenced;
    private String auditconf;
    private String group_temp;

    /**
     * The no-argument constructor lets code create an empty Group and fill it through the setters.
     */
    public Group() {
    }

    /**
     * Takes all eighteen values in field order and stores each one directly, with no defaults or
     * checks. Adding a field means changing this signature and every call site together.
     */
    public Group(Long id, long group_id, String group_avatar, String group_nick_name, long self_id,
                 Integer is_nick_set, int is_group_saved, int is_news_notify, Integer max_numbers,
                 String by1, String by2, Long owner_id, GroupExtendInfo extendInfo, String manager_ids,
                 String group_notice, String isSilenced, String auditconf, String group_temp) {
        this.id = id;
        this.group_id = group_id;
        this.group_avatar = group_avatar;
        this.group_nick_name = group_nick_name;
        this.self_id = self_id;
        this.is_nick_set = is_nick_set;
        this.is_group_saved = is_group_saved;
        this.is_news_notify = is_news_notify;
        this.max_numbers = max_numbers;
        this.by1 = by1;
        this.by2 = by2;
        this.owner_id = owner_id;
        this.extendInfo = extendInfo;
        this.manager_ids = manager_ids;
        this.group_notice = group_notice;
        this.isSilenced = isSilenced;
        this.auditconf = auditconf;
        this.group_temp = group_temp;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getGroup_id() { return group_id; }
    public void setGroup_id(long group_id) { this.group_id = group_id; }
    public String getGroup_avatar() { return group_avatar; }
    public void setGroup_avatar(String group_avatar) { this.group_avatar = group_avatar; }
    public String getGroup_nick_name() { return group_nick_name; }
    public void setGroup_nick_name(String group_nick_name) { this.group_nick_name = group_nick_name; }
    public long getSelf_id() { return self_id; }
    public void setSelf_id(long self_id) { this.self_id = self_id; }
    public Integer getIs_nick_set() { return is_nick_set; }
    public void setIs_nick_set(Integer is_nick_set) { this.is_nick_set = is_nick_set; }
    public int getIs_group_saved() { return is_group_saved; }
    public void setIs_group_saved(int is_group_saved) { this.is_group_saved = is_group_saved; }
    public int getIs_news_notify() { return is_news_notify; }
    public void setIs_news_notify(int is_news_notify) { this.is_news_notify = is_news_notify; }
    public Integer getMax_numbers() { return max_numbers; }
    public void setMax_numbers(Integer max_numbers) { this.max_numbers = max_numbers; }
    public String getBy1() { return by1; }
    public void setBy1(String by1) { this.by1 = by1; }
    public String getBy2() { return by2; }
    public void setBy2(String by2) { this.by2 = by2; }
    public Long getOwner_id() { return owner_id; }
    public void setOwner_id(Long owner_id) { this.owner_id = owner_id; }
    public GroupExtendInfo getExtendInfo() { return extendInfo; }
    public void setExtendInfo(GroupExtendInfo extendInfo) { this.extendInfo = extendInfo; }
    public String getManager_ids() { return manager_ids; }
    public void setManager_ids(String manager_ids) { this.manager_ids = manager_ids; }
    public String getGroup_notice() { return group_notice; }
    public void setGroup_notice(String group_notice) { this.group_notice = group_notice; }
    public String getIsSilenced() { return isSilenced; }
    public void setIsSilenced(String isSilenced) { this.isSilenced = isSilenced; }
    public String getAuditconf() { return auditconf; }
    public void setAuditconf(String auditconf) { this.auditconf = auditconf; }
    public String getGroup_temp() { return group_temp; }
    public void setGroup_temp(String group_temp) { this.group_temp = group_temp; }
}
