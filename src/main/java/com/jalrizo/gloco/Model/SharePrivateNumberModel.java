package com.jalrizo.gloco.Model;

import java.io.Serializable;

/**
 * One of the user's private numbers offered when accepting a request.
 * status holds the isPublic text; selected is the check box state and starts false.
 */
public class SharePrivateNumberModel implements Serializable {
    private String number, status, numberid;
    boolean selected=false;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumberid() {
        return numberid;
    }

    public void setNumberid(String numberid) {
        this.numberid = numberid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
