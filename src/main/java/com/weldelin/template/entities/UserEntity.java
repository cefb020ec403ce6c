/*
 * Immutable: the photo entity, name and description are set once in the constructor. Nothing is
 * checked, so nulls pass through to whatever binds the header.
 */
package com.weldelin.template.entities;

/**
 * The signed-in user as the drawer header shows it.
 */
public class UserEntity {
    private final PhotoUrlEntity photoUrl;
    private final String name;
    private final String description;

    public UserEntity(PhotoUrlEntity photoUrl, String name, String description) {
        this.photoUrl = photoUrl;
        this.name = name;
        this.description = description;
    }

    public PhotoUrlEntity getPhotoUrl() {
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
