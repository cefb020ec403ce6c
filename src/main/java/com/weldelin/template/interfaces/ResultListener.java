package com.weldelin.template.interfaces;

/**
 * Callback that delivers fetched data with an int code, or reports a lost connection by tag.
 */
public interface ResultListener {
    void onGetData(int i, Object bundle);
    void onLostConnection(String tag);
}
