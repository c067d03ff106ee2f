/*
 * Serializable bean for one child item of a service message, with getters and setters only.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;

/** One item of a multi-item service message (the JSON list in ServiceMessage.exra). */
public class ServiceMessageChild implements Serializable {

    private String title;
    private String image_url;
    private String url;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
