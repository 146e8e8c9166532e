package com.jalrizo.gloco.Model;

import java.io.Serializable;

/**
 * A contact whose public number changed (GetRequests "Table2"); number is "CountryCode Number".
 */
public class UpdatePublicNumberModel implements Serializable {
    private String name, number, pkUserId;

    /**
     * number arrives already joined, unlike ContactModel, which keeps the country code apart.
     */
    public UpdatePublicNumberModel(String name, String number, String pkUserId) {
        this.name = name;
        this.number = number;
        this.pkUserId = pkUserId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPkUserId() {
        return pkUserId;
    }
}
