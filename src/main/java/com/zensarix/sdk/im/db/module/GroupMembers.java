/*
 * Serializable bean for one group member, with getters and setters only; the same member_id can
 * appear once for each self_id and group_id.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;

/** A member of a group as the user self_id knows it (table GROUP_MEMBERS). */
public class GroupMembers implements Serializable {

    /**
     * A Long that stays null for a member not yet stored.
     */
    private Long id;
    private long self_id;
    private long group_id;
    private long member_id;
    private String nick_name;
    private String member_avatar;
    /**
     * An int flag that defaults to 0, so a member reads as not the owner unless it is set.
     */
    private int is_owner;
    private String by1;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getSelf_id() { return self_id; }
    public void setSelf_id(long self_id) { this.self_id = self_id; }
    public long getGroup_id() { return group_id; }
    public void setGroup_id(long group_id) { this.group_id = group_id; }
    public long getMember_id() { return member_id; }
    public void setMember_id(long member_id) { this.member_id = member_id; }
    public String getNick_name() { return nick_name; }
    public void setNick_name(String nick_name) { this.nick_name = nick_name; }
    public String getMember_avatar() { return member_avatar; }
    public void setMember_avatar(String member_avatar) { this.member_avatar = member_avatar; }
    public int getIs_owner() { return is_owner; }
    public void setIs_owner(int is_owner) { this.is_owner = is_owner; }
    public String getBy1() { return by1; }
    public void setBy1(String by1) { this.by1 = by1; }
}
