/*
 * Being Serializable, it can go into an Intent or Bundle as a Serializable extra. For that to
 * work, the list assigned to items must itself be serializable at run time, such as an ArrayList.
 * clickIndex is not checked against the list's size.
 */
package com.veldania.priritor.module;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures TouchGalleryActivity shows and the one to open at.
 */
public class TouchGallerySerializable implements Serializable {
    private List<String> items;
    private int clickIndex;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int getClickIndex() {
        return clickIndex;
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }
}
