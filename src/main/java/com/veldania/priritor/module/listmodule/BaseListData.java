/*
 * read is transient, so serialization skips it, and it stays false until setRead marks the row.
 * The other fields have getters only.
 */
package com.veldania.priritor.module.listmodule;

/** One row of a content list: its id, title and text; read once it was shown in an earlier load. */
public class BaseListData {
    private long id;
    private String title;
    private String content;
    private transient boolean read;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
