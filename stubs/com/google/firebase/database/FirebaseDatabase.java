package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the Firebase Realtime Database, a server that can't be had here: one in-memory
 * JSON tree per application. Every write compares the tree before and after it and tells each
 * child listener, on the main thread, which direct children of its node were added, changed or
 * removed, so a write through any reference is heard as another client's would be.
 */
public class FirebaseDatabase {
    private static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private final Application app;
    private final JsonObject root = new JsonObject();
    private final Map<String, List<ChildEventListener>> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushCount;

    private FirebaseDatabase(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        // The key is the time in hex plus a counter for the same millisecond. Like Firebase push
        // ids, later keys sort after earlier ones, but these keys have none of the random
        // characters that Firebase push ids carry.
        return String.format("-%012x%04x", now, pushCount);
    }

    synchronized void set(String path, Object value) {
        JsonObject before = root.deepCopy();
        String[] keys = path.split("/");
        JsonObject node = root;
        List<JsonObject> parents = new ArrayList<>();
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement next = node.get(keys[i]);
            if (next == null || !next.isJsonObject()) {
                if (value == null) {
                    return;
                }
                next = new JsonObject();
                node.add(keys[i], next);
            }
            parents.add(node);
            node = next.getAsJsonObject();
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
            // a node without children does not exist: remove emptied parents too
            for (int i = parents.size() - 1; i >= 0 && node.size() == 0; i--) {
                parents.get(i).remove(keys[i]);
                node = parents.get(i);
            }
        } else {
            // An empty object is stored as an empty node and reported as a child. In Firebase, a
            // node with no children does not exist.
            node.add(keys[keys.length - 1], GSON.toJsonTree(value));
        }
        for (Map.Entry<String, List<ChildEventListener>> entry : listeners.entrySet()) {
            JsonObject old = children(before, entry.getKey());
            JsonObject now = children(root, entry.getKey());
            for (ChildEventListener listener : entry.getValue()) {
                tell(entry.getKey(), listener, old, now);
            }
        }
    }

    synchronized void addListener(String path, ChildEventListener listener) {
        List<ChildEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
        tell(path, listener, new JsonObject(), children(root, path));
    }

    synchronized void removeListener(String path, ChildEventListener listener) {
        List<ChildEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    private synchronized boolean isListening(String path, ChildEventListener listener) {
        List<ChildEventListener> list = listeners.get(path);
        return list != null && list.contains(listener);
    }

    private static JsonObject children(JsonObject tree, String path) {
        JsonElement node = tree;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            if (node == null) {
                return new JsonObject();
            }
        }
        return node.isJsonObject() ? node.getAsJsonObject().deepCopy() : new JsonObject();
    }

    private void tell(final String path, final ChildEventListener listener, final JsonObject old,
                      final JsonObject now) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String previous = null;
                // Children come in the tree's insertion order, and previousChildName follows that
                // order. Firebase instead orders children by key by default. onChildMoved and
                // onCancelled are never called here.
                for (Map.Entry<String, JsonElement> child : now.entrySet()) {
                    JsonElement was = old.get(child.getKey());
                    DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                    if (was == null && isListening(path, listener)) {
                        listener.onChildAdded(snapshot, previous);
                    } else if (was != null && !was.equals(child.getValue()) && isListening(path, listener)) {
                        listener.onChildChanged(snapshot, previous);
                    }
                    previous = child.getKey();
                }
                for (Map.Entry<String, JsonElement> child : old.entrySet()) {
                    if (!now.has(child.getKey()) && isListening(path, listener)) {
                        listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                    }
                }
            }
        });
    }
}
