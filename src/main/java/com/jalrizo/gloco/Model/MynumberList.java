package com.jalrizo.gloco.Model;

import java.io.Serializable;

/**
 * One of the user's own public numbers; the public twin of PrivateNumberModel, with the same
 * argument order (id first).
 */
public class MynumberList implements Serializable {
    private String number, status, numberid;

    /**
     * numberid comes first here although it is declared last.
     */
    public MynumberList(String numberid, String number, String status) {
        this.numberid = numberid;
        this.number = number;
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field that can change after construction.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumberid() {
        return numberid;
    }
}
