/*
 * Plain bean with no logic; each getter and setter maps to one of the four fields by name, which
 * lets a mapper working on property names read and write the JSON form.
 */
package com.zensarix.sdk.im.db.module;

/** A location report sent over IM as JSON: x latitude, y longitude, condition the traffic text. */
public class AnXunIMLocationBean {
    private long uid;
    /**
     * Neither coordinate is range-checked, and an unset value reads 0.0.
     */
    private double x;
    private double y;
    private String condition;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public double getX() { return x; }
    public void setX(double x) { this.x = x; }
    public double getY() { return y; }
    public void setY(double y) { this.y = y; }
    public String getCondition() { return condition; }
    public void setCondition(String condition) { this.condition = condition; }
}
