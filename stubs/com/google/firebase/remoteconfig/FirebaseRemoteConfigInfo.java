package com.google.firebase.remoteconfig;

/**
 * The state of the remote-config replacement: the settings in force.
 */
public class FirebaseRemoteConfigInfo {
    /**
     * Lacks the library's fetch time and status.
     */
    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
