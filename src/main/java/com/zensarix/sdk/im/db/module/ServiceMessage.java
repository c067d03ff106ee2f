/*
 * Serializable bean for one service-account message. The raw JSON strings exra and image_url are
 * the stored data. Parsed items are added to two in-memory lists through the append methods.
 */
package com.zensarix.sdk.im.db.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service-account message (table SERVICE_MESSAGE), keyed by the uuid of its MessageHistory row.
 * detail_type 2 carries child items as JSON in exra, detail_type 1 image urls as JSON in image_url;
 * the parsed lists are appended by the reader and not stored.
 */
public class ServiceMessage implements Serializable {

    private Long id;
    private long myid;
    private String uuid;
    private long service_id;
    private long cate_id;
    private String title;
    private String content;
    private int detail_type;
    /**
     * Raw JSON for the child items when detail_type is 2; it is stored as it is, without parsing.
     */
    private String exra;
    private String image_url;
    private long date;
    /**
     * Both lists start empty, so their getters never return null.
     */
    private List<ServiceMessageChild> serviceMessageChilds = new ArrayList<ServiceMessageChild>();
    private List<String> imageUrls = new ArrayList<String>();

    /**
     * Ignores null and adds to what is already there, so appending the same list twice stores
     * every item twice.
     */
    public void appendmServiceMessageChilds(List<ServiceMessageChild> childs) {
        if (childs != null) serviceMessageChilds.addAll(childs);
    }

    public void appendImageUrls(List<String> urls) {
        if (urls != null) imageUrls.addAll(urls);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up here.
     */
    public List<ServiceMessageChild> getServiceMessageChilds() { return serviceMessageChilds; }
    public List<String> getImageUrls() { return imageUrls; }
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getMyid() { return myid; }
    public void setMyid(long myid) { this.myid = myid; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public long getService_id() { return service_id; }
    public void setService_id(long service_id) { this.service_id = service_id; }
    public long getCate_id() { return cate_id; }
    public void setCate_id(long cate_id) { this.cate_id = cate_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getDetail_type() { return detail_type; }
    public void setDetail_type(int detail_type) { this.detail_type = detail_type; }
    public String getExra() { return exra; }
    public void setExra(String exra) { this.exra = exra; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
}
