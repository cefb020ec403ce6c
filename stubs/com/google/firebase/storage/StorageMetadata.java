package com.google.firebase.storage;

import android.net.Uri;

/**
 * What the storage replacement knows of an uploaded file: the URL that serves it.
 */
public class StorageMetadata {
    private final Uri downloadUrl;

    /**
     * Lacks the library's name, size and content type.
     */
    StorageMetadata(Uri downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Uri getDownloadUrl() {
        return downloadUrl;
    }
}
