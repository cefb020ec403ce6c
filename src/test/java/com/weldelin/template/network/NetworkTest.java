/*
 * Exercises the template's request pipeline through the app's GemsLoader and
 * DeviceNotifUpdateSender against a loopback HttpServer. The server records each request's method,
 * path, raw query, X-GIT-Time, Authorization and body, and answers with whatever code and answer
 * are current. The test object is registered on the EventBus for GemsResponse and ErrorResponse,
 * and nextEvent pumps the main looper until one arrives, then takes them in order. causeOf changes
 * the reply before each load, so one test can walk through the error causes, ending with the
 * server stopped.
 */
package com.weldelin.template.network;

import com.weldelin.dodo.entities.DeviceDetailEntity;
import com.weldelin.dodo.networks.loaders.GemsLoader;
import com.weldelin.dodo.networks.responses.GemsResponse;
import com.weldelin.dodo.networks.senders.DeviceNotifUpdateSender;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.responses.ErrorResponse;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template's signed requests against a loopback server, and the causes of failures.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private HttpServer server;
    private GITApplication app;
    /**
     * volatile because the server's handler thread writes these fields and the test thread reads
     * them.
     */
    private volatile int code = 200;
    private volatile String answer = "{\"status\":true,\"gem\":\"5\"}";
    private volatile String method, path, query, time, authorization, body;
    /**
     * Holds both response types in arrival order; nextEvent removes from the front.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = (GITApplication) RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            time = exchange.getRequestHeaders().getFirst("X-GIT-Time");
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(NetworkManager.API_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Registered after the server is up, and unregistered first in tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty(NetworkManager.API_URL_PROPERTY);
        server.stop(0);
    }

    public void onEvent(GemsResponse response) {
        events.add(response);
    }

    public void onEvent(ErrorResponse response) {
        events.add(response);
    }

    private Object nextEvent() throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If nothing arrives within about 5 seconds, remove(0) throws and the test fails.
        return events.remove(0);
    }

    @Test
    public void aLoaderSignsItsGetAndPostsTheParsedResponseWithItsCode() throws Exception {
        // Request code 10, loading from offset 0.
        new GemsLoader(app, "+0700", "English", "Asia/Jakarta", 10).load(0);
        GemsResponse response = (GemsResponse) nextEvent();
        assertEquals(10, response.getRequestCode());
        assertEquals("5", response.getGem());
        assertEquals("GET", method);
        assertEquals("/api/v1/user/gem", path);
        // The raw query keeps the encoding: "+0700" is sent as %2B0700 and "Asia/Jakarta" as
        // Asia%2FJakarta.
        assertEquals("gmt=%2B0700&locale=English&gmtId=Asia%2FJakarta", query);
        // The signed string uses the path without its leading slash and the time the server
        // received in X-GIT-Time, followed by the application's token.
        assertEquals("GIT " + GITResponseHandler.encodeHeader("YOUR_HMAC_SECRET", "GET api/v1/user/gem " + time)
                + ":" + app.getToken(), authorization);
    }

    @Test
    public void aSenderPostsTheEntityAsSnakeCaseJson() throws Exception {
        DeviceDetailEntity entity = new DeviceDetailEntity();
        entity.setDeviceIdentifier("abc");
        entity.setAppVersionCode(7);
        new DeviceNotifUpdateSender(app, "+0700", "English", "Asia/Jakarta", 13).send(entity);
        // The sender test polls body instead of an event, and body being volatile makes the
        // handler's write visible to this loop.
        for (int i = 0; i < 500 && body == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("POST", method);
        JSONObject json = new JSONObject(body);
        // The entity's camelCase properties must be sent as snake_case keys: deviceIdentifier
        // becomes device_identifier.
        assertEquals("abc", json.getString("device_identifier"));
        assertEquals(7, json.getInt("app_version_code"));
    }

    private String causeOf(int status, String reply) throws Exception {
        code = status;
        answer = reply;
        new GemsLoader(app, "+0700", "English", "Asia/Jakarta", 10).load(0);
        // The cause is checked through the posted event's toString.
        return nextEvent().toString();
    }

    @Test
    public void failuresArePostedWithTheirCause() throws Exception {
        // A 401 maps to Auth, a 500 to Server, and a 200 whose body is not JSON to Parse.
        assertTrue(causeOf(401, "{}").contains("errorCauses='Auth'"));
        assertTrue(causeOf(500, "{}").contains("errorCauses='Server'"));
        assertTrue(causeOf(200, "not json").contains("errorCauses='Parse'"));
        // With the server stopped, the next load cannot connect. It must yield a Connection cause
        // and still carry request code 10.
        server.stop(0);
        String connection = causeOf(200, "{}");
        assertTrue(connection.contains("requestCode=10") && connection.contains("errorCauses='Connection'"));
    }
}
