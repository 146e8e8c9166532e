/*
 * Serializable bean with a number, a status, a number id and an int image reference. It has the
 * same fields as PrivateNumberModel but only a no-argument constructor, so all values come from
 * setters; the Strings start null and img starts at 0.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

public class PopUp_private_number_model implements Serializable {
    private String private_number, status,numberid;
    private int img;

    public String getPrivate_number() {
        return private_number;
    }

    public void setPrivate_number(String private_number) {
        this.private_number = private_number;
    }

    public String getStatus() {
        return status;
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

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
