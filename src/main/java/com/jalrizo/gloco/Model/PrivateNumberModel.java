/*
 * Serializable record for a private number, made of an id, the number and a status, with an int
 * image reference that is set separately.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

public class PrivateNumberModel implements Serializable {
    private String private_number, status,numberid;
    private int img;

    /**
     * Takes numberid first, even though the field list declares private_number first; img is not
     * set here and stays 0 until setImg is called.
     */
    public PrivateNumberModel(String numberid, String private_number, String status) {
        this.numberid = numberid;
        this.private_number = private_number;
        this.status = status;
    }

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
