/*
 * Serializable bean describing one bound circle, with getters and setters only. Instances live in
 * the list of a GroupExtendInfo and travel with it when a Group is serialized.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;

/** A circle bound to a group (an element of GroupExtendInfo's circle_boundCircleList). */
public class ImToCricle implements Serializable {

    private String keyword;
    private String srpId;
    /**
     * A primitive long, so an unset interestId reads 0.
     */
    private long interestId;
    private String interestLogo;
    private String interestName;
    /**
     * An int that defaults to 0 when absent.
     */
    private int type;

    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getSrpId() { return srpId; }
    public void setSrpId(String srpId) { this.srpId = srpId; }
    public long getInterestId() { return interestId; }
    public void setInterestId(long interestId) { this.interestId = interestId; }
    public String getInterestLogo() { return interestLogo; }
    public void setInterestLogo(String interestLogo) { this.interestLogo = interestLogo; }
    public String getInterestName() { return interestName; }
    public void setInterestName(String interestName) { this.interestName = interestName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
