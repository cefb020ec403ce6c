/*
 * Holds up to six photo URL strings and moves them through an Android Parcel as a single string
 * array. The Parcel constructor and CREATOR rebuild an instance by reading that array back by
 * position.
 */
package com.weldelin.template.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of photo URL strings. Parceling writes all six of them in a fixed order.
 */
public class PhotoUrlEntity implements Parcelable {

    private String small;
    private String medium;
    private String large;
    private String real;
    private String bpg;
    private String mp4;

    public PhotoUrlEntity() {
    }

    /**
     * Sets only four of the URLs, so bpg and mp4 stay null and are parceled as null entries.
     */
    public PhotoUrlEntity(String small, String medium, String large, String real) {
        this.small = small;
        this.medium = medium;
        this.large = large;
        this.real = real;
    }

    /**
     * Reads the array that writeToParcel wrote, by index. It needs at least six entries; a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public PhotoUrlEntity(Parcel source) {
        String[] strings = source.createStringArray();
        this.small = strings[0];
        this.medium = strings[1];
        this.large = strings[2];
        this.real = strings[3];
        this.bpg = strings[4];
        this.mp4 = strings[5];
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public String getBpg() {
        return bpg;
    }

    public void setBpg(String bpg) {
        this.bpg = bpg;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    @Override public String toString() {
        return "PhotoUrlEntity{" +
                "small='" + small + '\'' +
                ", medium='" + medium + '\'' +
                ", large='" + large + '\'' +
                ", real='" + real + '\'' +
                ", bpg='" + bpg + '\'' +
                '}';
    }

    /**
     * Zero means the parceled form holds no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (small, medium, large, real, bpg, mp4) fixes the indices read back in the Parcel
        // constructor.
        String[] strings = new String[] { small, medium, large, real, bpg, mp4 };
        dest.writeStringArray(strings);
    }

    /**
     * The Parcelable framework finds this by its exact name, so it must stay a public static field
     * called CREATOR.
     */
    public final static Creator<PhotoUrlEntity> CREATOR = new Creator<PhotoUrlEntity>() {
        @Override
        public PhotoUrlEntity createFromParcel(Parcel source) {
            return new PhotoUrlEntity(source);
        }

        @Override
        public PhotoUrlEntity[] newArray(int size) {
            // Returns an array of nulls that the framework fills with unparceled instances.
            return new PhotoUrlEntity[size];
        }
    };
}
