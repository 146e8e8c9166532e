/*
 * Serializable record for one activity row tied to a user: the activity's id and name, the target
 * user, acceptance and active states, a cross-reference id, a message, and a name and image. The
 * constructor fills every field except img, and the setters can change any field afterwards.
 * isAccepted and isActive are kept as Strings rather than booleans, so callers compare them as
 * text.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

public class BirthdayModel implements Serializable{
    /**
     * img is the only field the constructor leaves out, so it stays null until setImg is called.
     */
    private String name,img,pkaCTIVITYid,ActivityName,fkToUserID,isAccepted,pkUserID,isActive,pkActivityUserXrefID,msg;

    /**
     * The nine arguments follow a different order from the field list above, with name first and
     * msg last, so callers must match this signature and not the declaration order.
     */
    public BirthdayModel(String name, String pkaCTIVITYid, String activityName, String fkToUserID, String isAccepted, String pkUserID, String isActive, String pkActivityUserXrefID,String msg) {
        this.name = name;
        this.pkaCTIVITYid = pkaCTIVITYid;
        // No "this." is needed because the parameter activityName and the field ActivityName
        // differ in case, and Java names are case-sensitive.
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
