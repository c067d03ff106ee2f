/*
 * data has no default, so getData returns null when nothing filled it.
 */
package com.platform.module;

import java.util.List;

/** A course list sent as {"data":[...]}. */
public class BaseCourseBean {
    private List<CourseBean> data;

    public List<CourseBean> getData() {
        return data;
    }
}
