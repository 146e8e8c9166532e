/*
 * Holds one contact's fields as strings, all set in the constructor. Only pkRequestId can change
 * afterwards, through its setter. Flags such as status, isActive, isApproved and isPublic stay as
 * raw text, so callers must compare them as strings. Being Serializable, it can travel in an
 * Intent or Bundle.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

/**
 * A registered contact: one row of AddContacts' "Table" (or the local Contacts table).
 * pkRequestId is the text "null" when no request exists.
 */
public class ContactModel implements Serializable {
    private String name, number, pkUserID, status, countrycode, pkRequestId, isActive, isApproved, isPublic;

    public ContactModel(String name, String number, String pkUserID, String status, String countrycode,
                        String pkRequestId, String isActive, String isApproved, String isPublic) {
        this.name = name;
        this.number = number;
        this.pkUserID = pkUserID;
        this.status = status;
        this.countrycode = countrycode;
        this.pkRequestId = pkRequestId;
        this.isActive = isActive;
        this.isApproved = isApproved;
        this.isPublic = isPublic;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPkUserID() {
        return pkUserID;
    }

    public String getStatus() {
        return status;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getPkRequestId() {
        return pkRequestId;
    }

    /**
     * The only setter, so a request id can be recorded on an existing model without building it
     * again.
     */
    public void setPkRequestId(String pkRequestId) {
        this.pkRequestId = pkRequestId;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public String getIsPublic() {
        return isPublic;
    }
}
