/*
 * Base for loaders that fetch a Response through the shared NetworkManager queue. A subclass
 * supplies the HTTP method, the URL for an offset and the response class. Each load sends a
 * GITVolleyRequest with the app token and a handler created once in the constructor. It first
 * cancels any pending request with the same tag.
 */
package com.weldelin.template.network.loaders;

import com.android.volley.Request;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITVolleyRequest;
import com.weldelin.template.network.GITVolleyResponseHandler;
import com.weldelin.template.network.NetworkManager;
import com.weldelin.template.network.responses.StatusResponse;

public abstract class VolleyDataLoader<Response extends StatusResponse> {

    // Variables
    private NetworkManager networkManager;
    private GITVolleyResponseHandler<Response> responseHandler;
    protected GITApplication app;

    // Instance
    protected VolleyDataLoader(GITApplication app,int reqCode) {
        this.app = app;
        this.networkManager = NetworkManager.getInstance(app);
        // getResponseClass runs inside the base constructor, before subclass fields are assigned,
        // so overrides must not depend on instance state.
        generateResponseHandler(reqCode);
    }

    // Load

    /**
     *
     * @param offset is useful if you wanna load more specific element.
     *               Therefore you will need to generate param with offset,how many you wanna load
     *               by adding offset and limit parameter in the request
     */
    public void load(int offset) {
        process(offset);
    }

    // Delete
    public void delete() {
        // Sends the same request as load(0), since the HTTP verb comes only from getMethod.
        process(0);
    }

    // Private Interface
    private void process(int offset){
        GITVolleyRequest<Response> request = new GITVolleyRequest<>(
                getPriority(),
                getMethod(),
                generateFullUrl(offset),
                app.getToken(),
                responseHandler);
        // The tag is the int method plus the simple class name, so 3 and UserLoader give
        // "3UserLoader". Every instance of a subclass shares it, and a new request drops any
        // still-queued one.
        networkManager.cancelPendingRequests(getMethod() + getClass().getSimpleName());
        networkManager.addToRequestQueue(request,getMethod() + getClass().getSimpleName());
    }

    private void generateResponseHandler(int reqCode) {
        responseHandler = new GITVolleyResponseHandler<>(reqCode,getResponseClass());
    }

    // Protected Interface
    protected Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    public void releaseResources(){
        responseHandler = null;
        networkManager = null;
        // Once these are null, load, delete and cancel throw NullPointerException.
        app = null;
    }

    public void cancel(){
        networkManager.cancelPendingRequests(getMethod() + getClass().getSimpleName());
    }

    // Abstraction

    protected abstract int getMethod();

    protected abstract String generateFullUrl(int offset);

    protected abstract Class<Response> getResponseClass();

    // Static Variable
    protected static final int LIMIT = 9;
    protected static final String KEY_LIMIT = "limit";
    protected static final String KEY_OFFSET = "offset";
}
