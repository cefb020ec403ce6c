/*
 * Describes a POST request to the auth/social endpoint, with the reply parsed into
 * AuthSocialDetailResponse. The constructor keeps the caller's gmt, locale and gmtId strings, and
 * generateFullUrl appends them as query parameters under the three key constants. The reqCode goes
 * to VolleyDataSender, and the overrides supply the method, response class and URL.
 */
package com.weldelin.dodo.networks.senders;

import com.android.volley.Request;
import com.weldelin.dodo.entities.AuthSocialEntity;
import com.weldelin.dodo.networks.responses.AuthSocialDetailResponse;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITRequestBuilder;
import com.weldelin.template.network.senders.VolleyDataSender;

public class AuthSocialSender extends VolleyDataSender<AuthSocialEntity, AuthSocialDetailResponse> {
    private static final String GMT = "gmt";
    private static final String LOCALE = "locale";
    private static final String GMT_ID = "gmtId";
    private String gmt, locale, gmtId;
    public AuthSocialSender(GITApplication app, String gmt, String locale, String gmtId, int reqCode) {
        super(app, reqCode);
        this.gmt = gmt;
        this.locale = locale;
        this.gmtId = gmtId;
    }

    @Override
    protected int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected Class<AuthSocialDetailResponse> getResponseClass() {
        return AuthSocialDetailResponse.class;
    }

    @Override
    protected String generateFullUrl() {
        // Parameters are appended in the fixed order gmt, locale, gmtId after the relative path.
        return new GITRequestBuilder.UrlBuilder()
                .setUrl("auth/social")
                .appendUrlQuery(GMT, gmt)
                .appendUrlQuery(LOCALE, locale)
                .appendUrlQuery(GMT_ID, gmtId).build();
    }
}
