package com.jalrizo.gloco.Model;

import java.io.Serializable;

/**
 * A pending incoming contact request (GetRequests "Table"). img is the requester's user id, used
 * for the thumbnail thumb_<id>.jpg.
 */
public class RequestClass implements Serializable {
    private String requestId, name, img;

    /**
     * All three are strings; img is a user id, not a URL or file name.
     */
    public RequestClass(String requestId, String name, String img) {
        this.requestId = requestId;
        this.name = name;
        this.img = img;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
