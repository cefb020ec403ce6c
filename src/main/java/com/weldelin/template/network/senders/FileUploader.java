/*
 * Uploads one file through AQuery as an ajax call to a subclass-defined URL. Along with the file,
 * it sends the subclass's media type, the device's Android id and the fixed platform "android".
 * The response is parsed as a JSONObject and delivered to a GITResponseHandler built for POST with
 * the request code. onDestroy ends the uploader's life, and upload must not be called after it.
 */
package com.weldelin.template.network.senders;

import android.util.Log;

import com.androidquery.AQuery;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class FileUploader {

    public static final String PHOTO_USER = "user_photo";
    public static final String WISHLIST_PHOTO = "wishlish_photo";

    // Private Constant
    private static final String TAG = FileUploader.class.getSimpleName();
    private static final String KEY_MEDIA = "media";
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_DEVICE_IDENTIFIER = "device_identifier";
    private static final String KEY_DEVICE_PLATFORM = "device_platform";

    // Variables
    private AQuery query;
    private GITApplication app;
    private GITResponseHandler responseHandler;
    private String url;

    protected FileUploader(GITApplication app,int reqCode) {
        this.app = app;
        query = new AQuery(app);
        // getResponseClass is called from the base constructor, so subclass overrides must not
        // read their own fields.
        generateResponseHandler(reqCode);
    }

    // Private Interface
    private void generateResponseHandler(int reqCode){
        responseHandler = new GITResponseHandler<>(app, "POST", reqCode, getResponseClass());
    }

    public void upload(File media){
        Log.i("Device Identifier",app.getAndroidId() + "");
        Log.i("Media",media + "");
        Log.i("Media type",getMediaType() + "");
        // The handler is told the target URL before the request is queued.
        responseHandler.preMediaExecute(getUrl());
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_MEDIA,media);
        map.put(KEY_MEDIA_TYPE,getMediaType());
        map.put(KEY_DEVICE_IDENTIFIER,app.getAndroidId());
        map.put(KEY_DEVICE_PLATFORM,"android");
        // The map keys become request parameters, and the File under "media" carries the upload.
        query.ajax(getUrl()
                ,map
                ,JSONObject.class
                ,responseHandler);
    }

    // Getter
    private String getUrl() {
        // Built once and cached, so later changes to what generateFullUrl returns are ignored
        // until onDestroy resets it.
        if (url == null) url = generateFullUrl();
        return url;
    }

    // Release Resources
    public void onDestroy(){
        // The handler is shut down before the reference is dropped, because afterwards it can no
        // longer be reached.
        responseHandler.onDestroy();
        responseHandler = null;
        url = null;
        query = null;
        app = null;
    }

    // Abstraction

    protected abstract String generateFullUrl();

    protected abstract Class getResponseClass();

    protected abstract String getMediaType();
}
