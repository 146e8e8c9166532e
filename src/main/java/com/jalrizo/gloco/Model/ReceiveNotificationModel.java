/*
 * Serializable record for a received notification about an activity: the activity's id and name,
 * the sender's user id, acceptance and active states, a cross-reference id, a message, and a name
 * and image. It has the same fields as BirthdayModel, but its constructor takes one argument
 * fewer. isAccepted and isActive are Strings, so callers compare them as text.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

public class ReceiveNotificationModel implements Serializable {
    private String name,img,pkaCTIVITYid,ActivityName,fkToUserID,isAccepted,pkUserID,isActive,pkActivityUserXrefID,msg;

    /**
     * There is no fkToUserID parameter, so the fkToUserID field stays null after construction
     * until setFkToUserID is called; img is not set here either.
     */
    public ReceiveNotificationModel(String name, String pkaCTIVITYid, String activityName, String isAccepted, String pkUserID, String isActive, String pkActivityUserXrefID,String msg) {
        this.name = name;
        this.pkaCTIVITYid = pkaCTIVITYid;
        // The parameter activityName differs from the field ActivityName only in case, so the
        // assignment needs no "this.".
        ActivityName = activityName;
        this.fkToUserID = fkToUserID;
        this.isAccepted = isAccepted;
        this.pkUserID = pkUserID;
        this.isActive = isActive;
        this.pkActivityUserXrefID = pkActivityUserXrefID;
        this.msg = msg;
    }

    public String getPkActivityUserXrefID() {
        return pkActivityUserXrefID;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPkActivityUserXrefID(String pkActivityUserXrefID) {
        this.pkActivityUserXrefID = pkActivityUserXrefID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPkaCTIVITYid() {
        return pkaCTIVITYid;
    }

    public void setPkaCTIVITYid(String pkaCTIVITYid) {
        this.pkaCTIVITYid = pkaCTIVITYid;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public String getFkToUserID() {
        return fkToUserID;
    }

    public void setFkToUserID(String fkToUserID) {
        this.fkToUserID = fkToUserID;
    }

    public String getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(String isAccepted) {
        this.isAccepted = isAccepted;
    }

    public String getPkUserID() {
        return pkUserID;
    }

    public void setPkUserID(String pkUserID) {
        this.pkUserID = pkUserID;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
