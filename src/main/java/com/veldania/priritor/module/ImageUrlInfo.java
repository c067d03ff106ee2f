/*
 * A mutable carrier with one setter per field. The picture's path, orientation, display size and
 * outgoing ChatMsgEntity can be set at different steps and read together later. Nothing is
 * computed here, and unset fields keep their defaults of null, false and 0.
 */
package com.veldania.priritor.module;

/**
 * One picked picture on its way into the chat: the saved file, its orientation and size, and the
 * message made for it.
 */
public class ImageUrlInfo {
    private String pic_file_path;
    private boolean vertical;
    /**
     * minWidth and minHeight match the same-named setters on ChatMsgEntity.
     */
    private float minWidth;
    private float minHeight;
    private ChatMsgEntity chatMsgEntity;

    public String getPic_file_path() {
        return pic_file_path;
    }

    public void setPic_file_path(String pic_file_path) {
        this.pic_file_path = pic_file_path;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public ChatMsgEntity getChatMsgEntity() {
        return chatMsgEntity;
    }

    public void setChatMsgEntity(ChatMsgEntity chatMsgEntity) {
        this.chatMsgEntity = chatMsgEntity;
    }
}
