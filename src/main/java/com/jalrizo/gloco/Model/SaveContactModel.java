/*
 * Serializable record linking two users through a request: the id of the user who made it, the id
 * of the user it was made to, a name, the request id and the approved numbers held as one String.
 * The constructor fills every field but img, which stays null until setImg is called.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

public class SaveContactModel implements Serializable{
    private String name,img,UserIdBy,UserIdTo,approvedNumbers,requestId;

    /**
     * The argument order (userIdBy, userIdTo, name, requestId, approvedNumbers) differs from the
     * field declaration order, so callers must follow this signature.
     */
    public SaveContactModel(String userIdBy, String userIdTo, String name, String requestId, String approvedNumbers) {
        // The fields UserIdBy and UserIdTo differ from their parameters only in the case of the
        // first letter, so these assignments need no "this.".
        UserIdBy = userIdBy;
        UserIdTo = userIdTo;
        this.name = name;
        this.requestId = requestId;
        this.approvedNumbers = approvedNumbers;
    }

    public String getUserIdBy() {
        return UserIdBy;
    }

    public void setUserIdBy(String userIdBy) {
        UserIdBy = userIdBy;
    }

    public String getUserIdTo() {
        return UserIdTo;
    }

    public void setUserIdTo(String userIdTo) {
        UserIdTo = userIdTo;
    }

    public String getApprovedNumbers() {
        return approvedNumbers;
    }

    public void setApprovedNumbers(String approvedNumbers) {
        this.approvedNumbers = approvedNumbers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
