/*
 * Write-only holder. Values go in through setters and come out only through serialization or
 * toString. Under PostBuilder's lower-case underscore naming, socialId becomes social_id,
 * socialToken becomes social_token and socialType becomes social_type.
 */
package com.weldelin.dodo.entities;

/**
 * A social sign-in as sent to auth/social: social_id, social_token and social_type.
 */
public class AuthSocialEntity {
    private String socialId;
    private String socialToken;
    private String socialType;

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    @Override
    public String toString() {
        return "AuthSocialEntity{" +
                "socialId='" + socialId + '\'' +
                ", socialToken='" + socialToken + '\'' +
                ", socialType='" + socialType + '\'' +
                '}';
    }
}
