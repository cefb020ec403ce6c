package com.facebook;

/**
 * Stand-in for the Facebook SDK's error; the stand-in sign-in never fails.
 */
public class FacebookException extends RuntimeException {
}
