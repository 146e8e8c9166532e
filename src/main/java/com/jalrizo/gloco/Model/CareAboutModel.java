/*
 * Parcelable item for a selectable "care about" entry, holding a name, an int skill id and a
 * selected flag. writeToParcel and the protected Parcel constructor must write and read the three
 * fields in the same order, and CREATOR lets Android rebuild instances, and arrays of them, from a
 * Parcel.
 */
package com.jalrizo.gloco.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CareAboutModel implements Parcelable {

    /**
     * Public, so it can be read or written directly as well as through the getter and setter.
     */
    public String care_about_name;
    int care_about_skillsId;
    private boolean selected;
    public CareAboutModel(String care_about_name, int care_about_skillsId,boolean selected) {
        this.care_about_name = care_about_name;
        this.care_about_skillsId = care_about_skillsId;
        this.selected = selected;
    }

    public String getCare_about_name() {
        return care_about_name;
    }

    public void setCare_about_name(String care_about_name) {
        this.care_about_name = care_about_name;
    }

    public int getCare_about_skillsId() {
        return care_about_skillsId;
    }

    public void setCare_about_skillsId(int care_about_skillsId) {
        this.care_about_skillsId = care_about_skillsId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a special object such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.care_about_name);
        dest.writeInt(this.care_about_skillsId);
        // Parcel has no boolean writer used here, so the flag travels as one byte, 1 for true and
        // 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected CareAboutModel(Parcel in) {
        this.care_about_name = in.readString();
        this.care_about_skillsId = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 written for true in writeToParcel.
        this.selected = in.readByte() != 0;
    }

    /**
     * Android locates this public static field by its name, CREATOR, to unparcel the class.
     */
    public static final Creator<CareAboutModel> CREATOR = new Creator<CareAboutModel>() {
        @Override
        public CareAboutModel createFromParcel(Parcel source) {
            return new CareAboutModel(source);
        }

        @Override
        public CareAboutModel[] newArray(int size) {
            return new CareAboutModel[size];
        }
    };
}
