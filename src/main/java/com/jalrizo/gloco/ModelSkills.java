/*
 * Holds a skill's name, numeric id and a selected flag, and lets Android carry it between
 * components as a Parcelable. writeToParcel writes the name, then the id, then the flag. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * always change together.
 */
package com.jalrizo.gloco;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelSkills implements Parcelable {
    String name;
    int skillsId;
    private boolean selected;

    public ModelSkills(String name, int skillsId, boolean selected) {
        super();
        this.name = name;
        this.skillsId = skillsId;
        this.selected = selected;
    }

    public int getSkillsId() {
        return skillsId;
    }

    public void setSkillsId(int skillsId) {
        this.skillsId = skillsId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.skillsId);
        // The boolean is stored as one byte, 1 for true and 0 for false. On reading, any nonzero
        // byte counts as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ModelSkills(Parcel in) {
        this.name = in.readString();
        this.skillsId = in.readInt();
        this.selected = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ModelSkills> CREATOR = new Creator<ModelSkills>() {
        @Override
        public ModelSkills createFromParcel(Parcel source) {
            return new ModelSkills(source);
        }

        @Override
        public ModelSkills[] newArray(int size) {
            return new ModelSkills[size];
        }
    };
}
