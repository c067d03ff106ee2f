/*
 * Mutable holder built in code through its setters. Only the name can be read back, and the
 * adapter uses it both as the page title and as the page argument.
 */
package com.priritor.special.models;

/**
 * One tab of the short-video page: its label, the list id the back end knows and its type.
 */
public class NewDougouInfo {
    private String name;
    private String id;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
