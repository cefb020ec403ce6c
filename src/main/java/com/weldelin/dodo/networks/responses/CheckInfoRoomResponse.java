/*
 * Holder filled by deserializing the answer; it has no setters. Fields missing from the answer
 * keep Java defaults: allowed is false, age is 0 and the strings are null. A missing allowed
 * therefore reads as a refusal. Status handling comes from StatusResponse.
 */
package com.weldelin.dodo.networks.responses;

import com.weldelin.template.network.responses.StatusResponse;

/**
 * Answer to room/check_info: whether the user may wait for a room, the popup to show, and the
 * profile the chat screen shows.
 */
public class CheckInfoRoomResponse extends StatusResponse {
    private boolean allowed;
    private String popupType;
    private String popupMessage;
    private String shareLink;
    private String sex;
    private int age;
    private String nick;
    private String area;
    private String bio;

    public boolean isAllowed() {
        return allowed;
    }

    public String getPopupType() {
        return popupType;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getNick() {
        return nick;
    }

    public String getArea() {
        return area;
    }

    public String getBio() {
        return bio;
    }
}
