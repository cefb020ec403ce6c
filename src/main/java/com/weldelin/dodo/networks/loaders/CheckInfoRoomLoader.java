/*
 * Defines a GET request for room/check_info that sends the caller's gmt, locale and gmtId as query
 * parameters and expects a CheckInfoRoomResponse. The three values are fixed at construction, and
 * requestCode goes to the base unchanged. The overrides give the VolleyDataLoader base its method,
 * response class, URL and priority.
 */
package com.weldelin.dodo.networks.loaders;

import com.android.volley.Request;
import com.weldelin.dodo.networks.responses.CheckInfoRoomResponse;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITRequestBuilder;
import com.weldelin.template.network.loaders.VolleyDataLoader;

public class CheckInfoRoomLoader extends VolleyDataLoader<CheckInfoRoomResponse> {

    /**
     * These are the query parameter names; the values sent are the matching fields.
     */
    private static final String GMT = "gmt";
    private static final String LOCALE = "locale";
    private static final String GMT_ID = "gmtId";

    private String gmt;
    private String locale;
    private String gmtId;

    public CheckInfoRoomLoader(GITApplication application, String gmt, String locale, String gmtId, int requestCode) {
        super(application, requestCode);
        this.gmt = gmt;
        this.locale = locale;
        this.gmtId = gmtId;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Class<CheckInfoRoomResponse> getResponseClass() {
        return CheckInfoRoomResponse.class;
    }

    /**
     * offset is ignored, so every call builds the same URL: room/check_info, then gmt, locale and
     * gmtId in that order.
     */
    @Override
    protected String generateFullUrl(int offset) {
        GITRequestBuilder.UrlBuilder urlBuilder = new GITRequestBuilder.UrlBuilder();
        return urlBuilder.setUrl("room/check_info")
                .appendUrlQuery(GMT, gmt)
                .appendUrlQuery(LOCALE, locale)
                .appendUrlQuery(GMT_ID, gmtId)
                .build();
    }

    @Override
    protected Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }
}
