package com.weldelin.template.interfaces;

/**
 * Shared string constants for a guest token and a client API key.
 */
public interface Constants {

    String GUEST_TOKEN = "YOUR_GUEST_TOKEN";
    String CLIENT_API_KEY = "YOUR_CLIENT_API_KEY";
}
