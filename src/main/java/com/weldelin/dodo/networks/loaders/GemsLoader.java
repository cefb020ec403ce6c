/*
 * Defines a GET request for the user/gem path that sends gmt, locale and gmtId as query parameters
 * and expects a GemsResponse. The values are fixed at construction. The overrides give the
 * VolleyDataLoader base its method, response class, URL and HIGH priority.
 */
package com.weldelin.dodo.networks.loaders;

import com.android.volley.Request;
import com.weldelin.dodo.networks.responses.GemsResponse;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITRequestBuilder;
import com.weldelin.template.network.loaders.VolleyDataLoader;

public class GemsLoader extends VolleyDataLoader<GemsResponse> {

    /**
     * These query keys are spelled the same as in the other loaders here.
     */
    private static final String GMT = "gmt";
    private static final String LOCALE = "locale";
    private static final String GMT_ID = "gmtId";

    private String gmt;
    private String locale;
    private String gmtId;

    public GemsLoader(GITApplication application, String gmt, String locale, String gmtId, int requestCode) {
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
    protected Class<GemsResponse> getResponseClass() {
        return GemsResponse.class;
    }

    /**
     * offset is ignored, so repeated calls build an identical URL with gmt, locale and gmtId
     * appended in that order.
     */
    @Override
    protected String generateFullUrl(int offset) {
        GITRequestBuilder.UrlBuilder urlBuilder = new GITRequestBuilder.UrlBuilder();
        return urlBuilder.setUrl("user/gem")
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
