/*
 * Process-wide singleton around one Volley RequestQueue built on HurlStack with a URL rewriter.
 * getInstance creates it for the given application. A call with a different application stops the
 * old queue and builds a new one. Requests carry a tag, so cancelPendingRequests can drop them as
 * a group.
 */
package com.weldelin.template.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.weldelin.template.app.GITApplication;

/**
 * The app's one Volley RequestQueue. When the system property {@link #API_URL_PROPERTY} names an
 * address (for example http://127.0.0.1:8080), every URL that starts with
 * ListURLs.MAIN_BASE_URL goes there instead; without it URLs go out unchanged.
 */
public class NetworkManager {

    public static final String API_URL_PROPERTY = "dodo.api.url";

    private static NetworkManager instance;

    private final GITApplication app;
    private final RequestQueue requestQueue;

    private NetworkManager(GITApplication app) {
        this.app = app;
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // The property is read for every request, so setting or clearing it takes effect
                // without rebuilding the queue. String.replace swaps every occurrence of
                // MAIN_BASE_URL, not only a leading one.
                String apiUrl = System.getProperty(API_URL_PROPERTY);
                return apiUrl == null ? originalUrl : originalUrl.replace(ListURLs.MAIN_BASE_URL, apiUrl);
            }
        });
        requestQueue = Volley.newRequestQueue(app, stack);
    }

    public static synchronized NetworkManager getInstance(GITApplication app) {
        // Applications are compared by identity; a different application object stops the old
        // queue, and its pending requests are never sent.
        if (instance == null || instance.app != app) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new NetworkManager(app);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // Volley matches tags by identity, so pass the same object that was given to
        // addToRequestQueue.
        requestQueue.cancelAll(tag);
    }
}
