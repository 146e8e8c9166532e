/*
 * A plain bean with four string fields filled through setters after construction; each stays null
 * until set. It is Serializable, so it can be passed in an Intent or Bundle.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

/**
 * An active contact that can be blocked (GetActiveUsers "Table"). countrycode is kept apart from
 * number.
 */
public class ContactModel_Blocking implements Serializable {
    private String pkUserID, name, countrycode, number;

    public String getPkUserID() {
        return pkUserID;
    }

    public void setPkUserID(String pkUserID) {
        this.pkUserID = pkUserID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
