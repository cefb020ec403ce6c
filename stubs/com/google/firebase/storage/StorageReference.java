package com.google.firebase.storage;

import android.net.Uri;

/**
 * A path in the storage replacement.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Joins paths without normalizing slashes, which the library does.
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Copies the file behind the Uri (file or content) into the store, off the main thread.
     */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage, path, uri);
    }
}
