/*
 * Data holder whose field name matches the JSON key; it has a getter and no setter.
 */
package com.priritor.special.models;

/**
 * One short video of a list as the back end sends it; img_url is its cover picture.
 */
public class DougouSubListInfo {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
