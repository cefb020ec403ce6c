/*
 * Holds a single type string with a getter and setter.
 */
package com.weldelin.dodo.networks.responses;

public class AuthSocialResponse {
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
