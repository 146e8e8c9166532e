/*
 * Mutable Serializable holder for one ask request: a request id, a user id, a display name, a
 * profile icon string and a selection flag. It has only the implicit no-argument constructor, so
 * every String starts null until its setter is called.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

public class AskForModel implements Serializable {
    private String pkrequestid;
    private String pkuserid;
    private String ask_user_name;
    /**
     * Package-private and false by default, so classes in this package can read or flip it
     * directly as well as through isSelected and setSelected.
     */
    boolean selected=false;
    private String profile_icon;



    public String getProfile_icon() {
        return profile_icon;
    }

    public void setProfile_icon(String profile_icon) {
        this.profile_icon = profile_icon;
    }

    public String getPkuserid() {
        return pkuserid;
    }

    public void setPkuserid(String pkuserid) {
        this.pkuserid = pkuserid;
    }

    public String getPkrequestid() {
        return pkrequestid;
    }

    public void setPkrequestid(String pkrequestid) {
        this.pkrequestid = pkrequestid;
    }

    public String getAsk_user_name() {
        return ask_user_name;
    }

    public void setAsk_user_name(String ask_user_name) {
        this.ask_user_name = ask_user_name;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
