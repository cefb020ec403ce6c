/*
 * Holder built either by the database through the empty constructor or by code with all four
 * values. Nothing is checked, so any field missing from the stored record stays null.
 */
package com.weldelin.dodo.Model;

/**
 * One chat message under start/<room>/chat: the sender's Firebase uid, the text, an optional image
 * and the sender's name.
 */
public class Message {
    private String id;
    private String text;
    private String imgMessage;
    private String name;

    public Message() {
        // for the database
    }

    public Message(String id, String text, String imgMessage, String name) {
        this.id = id;
        this.text = text;
        this.imgMessage = imgMessage;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImgMessage() {
        return imgMessage;
    }
}
