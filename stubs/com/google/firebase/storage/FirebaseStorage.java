package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for Firebase Storage, a server that can't be had here: one store per application
 * that keeps each uploaded file in memory and serves it over HTTP on 127.0.0.1, where its
 * download URL points.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final Application app;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;

    private FirebaseStorage(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            if (instance != null && instance.server != null) {
                // A new application replaces the store, so its files and its server go with it.
                instance.server.stop(0);
            }
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    Application getApp() {
        return app;
    }

    /**
     * Keeps the bytes under the path and answers the URL that serves them.
     */
    synchronized String store(String path, byte[] bytes) throws IOException {
        if (server == null) {
            // Port 0 takes any free port, so URLs from a stopped server no longer answer.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] body = files.get(exchange.getRequestURI().getPath());
                    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                    if (body != null) {
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(body);
                        }
                    }
                    exchange.close();
                }
            });
            server.start();
        }
        files.put("/" + path, bytes);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }
}
