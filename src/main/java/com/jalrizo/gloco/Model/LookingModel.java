/*
 * Serializable pair of an id and a label for a "looking for" item, with an int image reference
 * that is set separately.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

public class LookingModel implements Serializable {
    String id;
    String lookingItem;
    /**
     * Not set by the constructor, so it stays 0 until setLookingImg is called.
     */
    int lookingImg;

    public LookingModel(String id, String lookingItem) {
        this.id = id;
        this.lookingItem = lookingItem;
    }

    public String getLookingItem() {
        return lookingItem;
    }

    public void setLookingItem(String lookingItem) {
        this.lookingItem = lookingItem;
    }

    public int getLookingImg() {
        return lookingImg;
    }

    public void setLookingImg(int lookingImg) {
        this.lookingImg = lookingImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
