/*
 * Serializable bean for one blocked contact: a mobile number, its country code, the blocked user's
 * name and that user's id. With no declared constructor, all four Strings start null and are
 * filled through setters.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;

public class BlockedContactListModel implements Serializable{
    private String mobilenumber,blocked_user_name,pkUserId,countrycode;

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getPkUserId() {
        return pkUserId;
    }

    public void setPkUserId(String pkUserId) {
        this.pkUserId = pkUserId;
    }


    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getBlocked_user_name() {
        return blocked_user_name;
    }

    public void setBlocked_user_name(String blocked_user_name) {
        this.blocked_user_name = blocked_user_name;
    }
}
