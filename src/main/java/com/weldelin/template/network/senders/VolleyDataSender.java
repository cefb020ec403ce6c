/*
 * Base for senders that turn an entity into a JSON body and submit it through the shared
 * NetworkManager queue. The subclass sets the method, URL and response class, and the handler is
 * created once in the constructor. send stores the built JSON, and resend can repeat it. Any
 * pending request with the same tag is cancelled first.
 */
package com.weldelin.template.network.senders;

import com.android.volley.Request;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITRequestBuilder;
import com.weldelin.template.network.GITVolleyRequest;
import com.weldelin.template.network.GITVolleyResponseHandler;
import com.weldelin.template.network.NetworkManager;
import com.weldelin.template.network.responses.StatusResponse;

import org.json.JSONObject;

public abstract class VolleyDataSender<Entity,Response extends StatusResponse> {

    // Variables
    private NetworkManager networkManager;
    /**
     * Last payload built by send. It stays null until the first send, so resend before that sends
     * a null body.
     */
    private JSONObject jsonObject;
    private GITVolleyResponseHandler<Response> responseHandler;
    private String url;
    private GITApplication app;

    // Instance
    protected VolleyDataSender(GITApplication app,int reqCode) {
        this.app = app;
        this.networkManager = NetworkManager.getInstance(app);
        generateResponseHandler(reqCode);
    }

    // Send
    public final void send(Entity entity) {
        this.jsonObject = generateParams(entity);
        resend();
    }

    // Resend
    public final void resend(){
        GITVolleyRequest<Response> request = new GITVolleyRequest<>(
                getPriority(),
                getMethod(),
                getUrl(),
                app.getToken(),
                jsonObject,
                responseHandler);
        // The tag is the method plus the simple class name, such as "1SignupSender", and is shared
        // by every instance of the subclass.
        networkManager.cancelPendingRequests(getMethod() + getClass().getSimpleName());
        networkManager.addToRequestQueue(request,getMethod() + getClass().getSimpleName());
    }

    // Private Interface
    private void generateResponseHandler(int reqCode) {
        responseHandler = new GITVolleyResponseHandler<>(reqCode,getResponseClass());
    }

    // Getter
    private String getUrl() {
        // The URL is generated once per instance and reused for every send and resend.
        if (url == null) {
            url = generateFullUrl();
        }
        return url;
    }

    // Params
    private JSONObject generateParams(Entity entity) {
        return new GITRequestBuilder.PostBuilder<>().setParams(entity).build();
    }

    // Protected Interface
    protected Request.Priority getPriority() {
        // Senders queue at HIGH, ahead of loaders, which default to NORMAL.
        return Request.Priority.HIGH;
    }

    public void releaseResources(){
        responseHandler = null;
        networkManager = null;
        app = null;
        // url is kept, but any send after this throws because networkManager and app are null.
        jsonObject = null;
    }

    // Abstraction
    protected abstract int getMethod();

    protected abstract String generateFullUrl();

    protected abstract Class<Response> getResponseClass();
}
