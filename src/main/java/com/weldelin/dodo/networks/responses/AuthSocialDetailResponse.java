/*
 * Wraps an AuthSocialResponse inside the common StatusResponse, so callers reach the inner result
 * through getAuth.
 */
package com.weldelin.dodo.networks.responses;

import com.weldelin.template.network.responses.StatusResponse;

public class AuthSocialDetailResponse extends StatusResponse {

    private AuthSocialResponse auth;

    /**
     * The one constructor takes the inner object, and setAuth can replace it later.
     */
    public AuthSocialDetailResponse(AuthSocialResponse auth) {
        this.auth = auth;
    }

    public AuthSocialResponse getAuth() {
        return auth;
    }

    public void setAuth(AuthSocialResponse auth) {
        this.auth = auth;
    }
}
