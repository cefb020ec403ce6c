package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' tracker, an analytics service that can't be had here; the app
 * only declares a field of it.
 */
public class Tracker {
}
