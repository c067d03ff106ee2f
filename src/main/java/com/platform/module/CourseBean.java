/*
 * Read-only apart from setSname; the other fields keep whatever the parser filled in, or null.
 */
package com.platform.module;

/**
 * One course of a grid: shown with its app_name and logo, opened as the mini program sname at
 * xiao_app_url.
 */
public class CourseBean {
    private String sname;
    /**
     * CourseItemAdapter shows this as the cell text.
     */
    private String app_name;
    /**
     * CourseItemAdapter passes this URL to ImageLoader for the cell image.
     */
    private String logo;
    private String type;
    private String sign_id;
    private String xiao_app_url;

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getType() {
        return type;
    }

    public String getSign_id() {
        return sign_id;
    }

    public String getXiao_app_url() {
        return xiao_app_url;
    }
}
