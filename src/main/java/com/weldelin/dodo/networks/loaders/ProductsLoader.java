/*
 * Defines a GET request for the products path with gmt, locale and gmtId as query parameters, read
 * as a ProductsDetailResponse. The values are fixed at construction, and requestCode goes to the
 * base unchanged.
 */
package com.weldelin.dodo.networks.loaders;

import com.android.volley.Request;
import com.weldelin.dodo.networks.responses.ProductsDetailResponse;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITRequestBuilder;
import com.weldelin.template.network.loaders.VolleyDataLoader;

/**
 * Unlike the other loaders here, this one does not override getPriority, so the base class default
 * applies.
 */
public class ProductsLoader extends VolleyDataLoader<ProductsDetailResponse> {

    private static final String GMT = "gmt";
    private static final String LOCALE = "locale";
    private static final String GMT_ID = "gmtId";

    private String gmt;
    private String locale;
    private String gmtId;

    public ProductsLoader(GITApplication application, String gmt, String locale, String gmtId, int requestCode) {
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
    protected Class<ProductsDetailResponse> getResponseClass() {
        return ProductsDetailResponse.class;
    }

    /**
     * offset is not used; the URL depends only on the three constructor values.
     */
    @Override
    protected String generateFullUrl(int offset) {
        GITRequestBuilder.UrlBuilder urlBuilder = new GITRequestBuilder.UrlBuilder();
        return urlBuilder.setUrl("products")
                .appendUrlQuery(GMT, gmt)
                .appendUrlQuery(LOCALE, locale)
                .appendUrlQuery(GMT_ID, gmtId)
                .build();
    }
}
