/*
 * Carries a failed request's message and cause string on top of the request code from
 * StatusResponse; the setters fill it in, and toString prints all three.
 */
package com.weldelin.template.network.responses;

/**
 * Posted instead of a response when a request fails: the error's message and its cause
 * ("Connection", "Auth", "Server", "Network" or "Parse").
 */
public class ErrorResponse extends StatusResponse {
    private String message;
    private String errorCauses;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorCauses(String errorCauses) {
        this.errorCauses = errorCauses;
    }

    @Override
    public String toString() {
        return "ErrorResponse{" +
                "requestCode=" + getRequestCode() +
                ", message='" + message + '\'' +
                ", errorCauses='" + errorCauses + '\'' +
                '}';
    }
}
