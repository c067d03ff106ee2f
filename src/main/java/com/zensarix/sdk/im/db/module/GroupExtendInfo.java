/*
 * Serializable holder for a group's extra data, with no logic. Both fields can be set
 * independently.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;
import java.util.List;

/** Extra data of a group, kept as JSON in TEAMS.EXTENDINFO: bound circles or a task info text. */
public class GroupExtendInfo implements Serializable {

    /**
     * Has no default value, so it stays null until it is set, unlike the lists in ServiceMessage.
     */
    private List<ImToCricle> circle_boundCircleList;
    private String taskInfo;

    public List<ImToCricle> getCircle_boundCircleList() { return circle_boundCircleList; }
    public void setCircle_boundCircleList(List<ImToCricle> list) { this.circle_boundCircleList = list; }
    public String getTaskInfo() { return taskInfo; }
    public void setTaskInfo(String taskInfo) { this.taskInfo = taskInfo; }
}
