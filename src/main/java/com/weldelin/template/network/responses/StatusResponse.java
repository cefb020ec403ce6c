/*
 * Holds the server's boolean status and a request code; the code is transient, so serialized forms
 * that honour that modifier skip it, and it stays 0 until setRequestCode sets it.
 */
package com.weldelin.template.network.responses;

/**
 * Base of every server answer: the server's "status" flag, and the request code that the response
 * handlers stamp on it so that subscribers can tell requests apart.
 */
public class StatusResponse {
    private boolean status;
    private transient int requestCode;

    public boolean isStatus() {
        return status;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
