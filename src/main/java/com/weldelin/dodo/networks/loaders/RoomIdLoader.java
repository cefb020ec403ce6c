/*
 * Defines a GET request for room/check3 and expects a RoomIdResponse. It sends the caller's
 * gender, prefer and regional values, plus gmt, locale and gmtId, as query parameters. All six
 * values are fixed in the constructor, which also logs the first three. The overrides give the
 * VolleyDataLoader base its method, response class, URL and HIGH priority.
 */
package com.weldelin.dodo.networks.loaders;

import android.util.Log;

import com.android.volley.Request;
import com.weldelin.dodo.networks.responses.RoomIdResponse;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITRequestBuilder;
import com.weldelin.template.network.loaders.VolleyDataLoader;

public class RoomIdLoader extends VolleyDataLoader<RoomIdResponse> {

    /**
     * These are the query parameter names; each value comes from the field with the same meaning.
     */
    private static final String GENDER = "gender";
    private static final String PREFER = "prefer";
    private static final String REGIONAL = "regional";
    private static final String GMT = "gmt";
    private static final String LOCALE = "locale";
    private static final String GMT_ID = "gmtId";
    private static final String IDENTIFIER = "identifier";
    private static final String AGE = "age";

    private String prefer;
    private String gender;
    private String regional;
    private String gmt;
    private String locale;
    private String gmtId;
    private String age;

    /**
     * The parameters run gender, then prefer, then regional. Swapping two Strings at a call site
     * still compiles but sends the values under the wrong keys.
     */
    public RoomIdLoader(GITApplication application,
                        String gender,
                        String prefer,
                        String regional,
                        String gmt,
                        String locale,
                        String gmtId,
                        int requestCode) {
        super(application, requestCode);
        // Logs these three inputs at info level, under the tag TAG, each time a loader is built.
        Log.i("TAG", "RoomIdLoader: " + gender + " " + prefer + " " + regional);
        this.prefer = prefer;
        this.gender = gender;
        this.regional = regional;
        this.gmt = gmt;
        this.locale = locale;
        this.gmtId = gmtId;

    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Class<RoomIdResponse> getResponseClass() {
        return RoomIdResponse.class;
    }

    /**
     * offset is ignored; the parameters are appended as gender, prefer, regional, gmt, locale,
     * gmtId.
     */
    @Override
    protected String generateFullUrl(int offset) {
        GITRequestBuilder.UrlBuilder urlBuilder = new GITRequestBuilder.UrlBuilder();
        return urlBuilder.setUrl("room/check3")
                .appendUrlQuery(GENDER, gender)
                .appendUrlQuery(PREFER, prefer)
                .appendUrlQuery(REGIONAL, regional)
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
