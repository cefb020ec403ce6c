package com.weldelin.template.webs;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GITWebViewClient extends WebViewClient {

    // Constant
    private static final String TAG = GITWebViewClient.class.getCanonicalName();

    // Variable
    private WebViewListener listener;

    // Instance
    public GITWebViewClient(WebViewListener listener) {
        this.listener = listener;
    }

    // Override
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Errors are only logged, and the listener is not told.
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d(TAG,"error = " + description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener decides. A true return stops the WebView from loading the URL, and it must
        // not be called after onDestroy.
        return listener.overrideUrl(url);
    }

    // Release Resource
    public void onDestroy(){
        listener = null;
    }

    // Interface
    public interface WebViewListener {
        /**
         * @param url the URL to be loaded by the WebView
         * @return True if you are going to handle the URL yourself,
         * return false if you are not handling it and want the webview to load it.
         */
        boolean overrideUrl(String url);
    }
}
