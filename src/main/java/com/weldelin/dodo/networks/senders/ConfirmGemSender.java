/*
 * Describes a POST to the products/confirm endpoint, with the reply parsed into
 * ConfirmGemResponse. The gmt, locale and gmtId strings passed at construction stay fixed for the
 * sender's life, and generateFullUrl appends them as query parameters. The reqCode is handed to
 * VolleyDataSender, and the overrides give it the method, response class and URL.
 */
package com.weldelin.dodo.networks.senders;

import com.android.volley.Request;
import com.weldelin.dodo.entities.ConfirmGemEntity;
import com.weldelin.dodo.networks.responses.ConfirmGemResponse;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITRequestBuilder;
import com.weldelin.template.network.senders.VolleyDataSender;

public class ConfirmGemSender extends VolleyDataSender<ConfirmGemEntity, ConfirmGemResponse> {
    private static final String GMT = "gmt";
    private static final String LOCALE = "locale";
    private static final String GMT_ID = "gmtId";
    private String gmt, locale, gmtId;
    public ConfirmGemSender(GITApplication app, String gmt, String locale, String gmtId, int reqCode) {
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
    protected Class<ConfirmGemResponse> getResponseClass() {
        return ConfirmGemResponse.class;
    }

    @Override
    protected String generateFullUrl() {
        return new GITRequestBuilder.UrlBuilder()
                .setUrl("products/confirm")
                .appendUrlQuery(GMT, gmt)
                .appendUrlQuery(LOCALE, locale)
                .appendUrlQuery(GMT_ID, gmtId).build();
    }
    /**
     * HIGH priority makes the Volley queue dispatch this request ahead of NORMAL and LOW requests
     * that are still waiting.
     */
    @Override
    protected Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }
}
