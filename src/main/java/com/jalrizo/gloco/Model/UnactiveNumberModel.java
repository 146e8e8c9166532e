/*
 * Fixes a number's id, text, name and country code at construction. Only the invitation flag
 * changes, through setIsInvited, so a row can be marked invited in place.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

/**
 * A phone-book number that is not on the app (AddContacts' "Table1"). isInvited "0" means not
 * invited yet.
 */
public class UnactiveNumberModel implements Serializable {
    private String numberId, number, name, countrycode, isInvited;

    public UnactiveNumberModel(String numberId, String number, String name, String countrycode, String isInvited) {
        this.numberId = numberId;
        this.number = number;
        this.name = name;
        this.countrycode = countrycode;
        this.isInvited = isInvited;
    }

    public String getNumberId() {
        return numberId;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getIsInvited() {
        return isInvited;
    }

    /**
     * Takes the flag as text, in the same form as the "0" the server sends.
     */
    public void setIsInvited(String isInvited) {
        this.isInvited = isInvited;
    }
}
