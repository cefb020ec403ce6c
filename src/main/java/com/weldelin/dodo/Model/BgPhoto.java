/*
 * Plain holder. The database fills it through the empty constructor, or code builds it with the
 * uid and URL; a field missing from the stored record stays null.
 */
package com.weldelin.dodo.Model;

/**
 * One uploaded photo under start/<room>/bgimage: the uploader's uid and the photo's download URL.
 */
public class BgPhoto {
    private String id;
    private String backgroundPhoto;

    public BgPhoto() {
        // for the database
    }

    public BgPhoto(String id, String backgroundPhoto) {
        this.id = id;
        this.backgroundPhoto = backgroundPhoto;
    }

    public String getId() {
        return id;
    }

    public String getBackgroundPhoto() {
        return backgroundPhoto;
    }
}
