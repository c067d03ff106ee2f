/*
 * A holder filled once by its constructor, with getters only. The orgAlias and channel arguments
 * go into the fields org_alias and sy_channel, and the getters mirror those underscore names.
 */
package com.veldania.priritor.module;

/**
 * One entry of the home page: its title and how its courses are asked for (keyword TEACHER asks
 * by category cid; image IMAGE sends org_alias, else sy_channel).
 */
public class HomeBallBean {
    private String title;
    private String keyword;
    private String image;
    private String cid;
    private String org_alias;
    private String sy_channel;
    /**
     * The constructor does not set invokeType, so it stays 0 unless it is filled some other way.
     */
    private int invokeType;

    public HomeBallBean(String title, String keyword, String image, String cid, String orgAlias, String channel) {
        this.title = title;
        this.keyword = keyword;
        this.image = image;
        this.cid = cid;
        this.org_alias = orgAlias;
        this.sy_channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getImage() {
        return image;
    }

    public String getCid() {
        return cid;
    }

    public String getOrg_alias() {
        return org_alias;
    }

    public String getSy_channel() {
        return sy_channel;
    }

    public int getInvokeType() {
        return invokeType;
    }
}
