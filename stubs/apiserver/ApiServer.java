/*
 * Each request goes through handle, which gets the caller's token from the signature check in
 * caller (or answers 401), reads the query and, for POST, a JSON object body, then looks up
 * "METHOD route" in answer while holding the instance lock, answering 404 for unknown routes. That
 * same lock guards setGems and setRoomInfo, since every map, set and roomInfo is shared across
 * requests. room/check3 is polled: the first caller is queued, a later suitable caller puts a new
 * room id on that queued entry, and the first caller gets it on its next poll. products/confirm
 * credits a product's gems once per order id.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the app's API server (ListURLs.BASE_URL), which can't be had: the JDK's HTTP
 * server on 127.0.0.1 serving /api/v1/ as the app's loaders and senders call it. Every request
 * must carry the app's signature, Authorization "GIT hex:token" where hex is the HMAC-SHA256 of
 * "METHOD api/v1/path X-GIT-Time" under the app's secret; the token names the caller. Answers are
 * JSON objects with snake_case keys and a boolean "status". State is kept in memory, seeded from
 * api-data.json beside this file.
 */
public class ApiServer {
    private static final String SECRET = "YOUR_HMAC_SECRET";
    private static final String PREFIX = "api/v1/";

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Set<String> socialIds = new HashSet<>();
    private final Map<String, Integer> gems = new HashMap<>();
    private final Set<String> confirmedOrders = new HashSet<>();
    private final Map<String, Waiting> waiting = new LinkedHashMap<>();
    private JsonObject roomInfo;

    private static class Waiting {
        String gender, prefer, regional, roomId;
    }

    /**
     * Starts serving on 127.0.0.1 at the port, or at any free one for 0.
     */
    public ApiServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("api-data.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        roomInfo = data.getAsJsonObject("room_info").deepCopy();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/" + PREFIX, this::handle);
        server.start();
    }

    /**
     * The address to give the app in place of ListURLs.MAIN_BASE_URL.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setGems(String token, int balance) {
        gems.put(token, balance);
    }

    public synchronized void setRoomInfo(boolean allowed, String popupType, String popupMessage) {
        roomInfo.addProperty("allowed", allowed);
        roomInfo.addProperty("popup_type", popupType);
        roomInfo.addProperty("popup_message", popupMessage);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        String token = caller(method, path, exchange.getRequestHeaders().getFirst("X-GIT-Time"),
                exchange.getRequestHeaders().getFirst("Authorization"));
        if (token == null) {
            reply(exchange, 401, "{\"status\":false,\"message\":\"bad signature\"}");
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body = new JsonObject();
        if ("POST".equals(method)) {
            try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement parsed = JsonParser.parseReader(in);
                if (parsed.isJsonObject()) {
                    body = parsed.getAsJsonObject();
                }
            }
        }
        JsonObject answer;
        synchronized (this) {
            answer = answer(method + " " + path.substring(PREFIX.length()), token, query, body);
        }
        if (answer == null) {
            reply(exchange, 404, "{\"status\":false}");
        } else {
            reply(exchange, 200, answer.toString());
        }
    }

    private JsonObject answer(String route, String token, Map<String, String> query, JsonObject body) {
        JsonObject answer = new JsonObject();
        switch (route) {
            case "POST device/register": {
                String uuid = string(body, "device_uuid");
                boolean known = uuid == null || devices.containsKey(uuid);
                if (!known) {
                    devices.put(uuid, body);
                }
                answer.addProperty("status", !known);
                return answer;
            }
            case "POST device/notif/update": {
                JsonObject device = devices.get(string(body, "device_uuid"));
                if (device != null) {
                    device.add("app_notif_token", body.get("app_notif_token"));
                }
                answer.addProperty("status", device != null);
                return answer;
            }
            case "POST auth/social": {
                String socialId = string(body, "social_id");
                boolean complete = socialId != null && string(body, "social_token") != null;
                answer.addProperty("status", complete);
                if (complete) {
                    JsonObject auth = new JsonObject();
                    auth.addProperty("type", socialIds.add(socialId) ? "register" : "login");
                    answer.add("auth", auth);
                }
                return answer;
            }
            case "GET user/gem":
                answer.addProperty("status", true);
                answer.addProperty("gem", String.valueOf(balance(token)));
                return answer;
            case "GET products": {
                JsonArray list = new JsonArray();
                for (JsonElement product : data.getAsJsonArray("products")) {
                    JsonObject item = product.getAsJsonObject().deepCopy();
                    item.remove("gems");
                    list.add(item);
                }
                answer.addProperty("status", true);
                answer.add("product", list);
                return answer;
            }
            case "POST products/confirm": {
                JsonObject product = product(body.has("product_id") ? body.get("product_id").getAsInt() : -1);
                String order = string(body, "google_order_id");
                boolean paid = product != null && order != null && confirmedOrders.add(order);
                if (paid) {
                    gems.put(token, balance(token) + product.get("gems").getAsInt());
                }
                answer.addProperty("status", paid);
                answer.addProperty("gem", String.valueOf(balance(token)));
                return answer;
            }
            case "GET room/check_info":
                answer = roomInfo.deepCopy();
                for (Map.Entry<String, JsonElement> field : data.getAsJsonObject("profile").entrySet()) {
                    answer.add(field.getKey(), field.getValue());
                }
                answer.addProperty("status", true);
                return answer;
            case "GET room/check3":
                answer.addProperty("status", true);
                String roomId = pair(token, query.get("gender"), query.get("prefer"), query.get("regional"));
                if (roomId == null) {
                    answer.add("waiting_message", data.get("waiting_message"));
                } else {
                    answer.addProperty("room_id", roomId);
                    answer.add("room_message", data.get("room_message"));
                }
                return answer;
            default:
                return null;
        }
    }

    /**
     * The room of a caller that another caller has paired it with, or a new room with a waiting
     * caller that suits it, or null after putting it in (or keeping it in) the queue.
     */
    private String pair(String token, String gender, String prefer, String regional) {
        Waiting self = waiting.get(token);
        if (self != null && self.roomId != null) {
            waiting.remove(token);
            return self.roomId;
        }
        for (Iterator<Map.Entry<String, Waiting>> it = waiting.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Waiting> entry = it.next();
            Waiting other = entry.getValue();
            if (!entry.getKey().equals(token) && other.roomId == null && wants(prefer, other.gender)
                    && wants(other.prefer, gender) && sameRegion(regional, other.regional)) {
                other.roomId = UUID.randomUUID().toString().replace("-", "");
                waiting.remove(token);
                return other.roomId;
            }
        }
        if (self == null) {
            self = new Waiting();
            waiting.put(token, self);
        }
        self.gender = gender;
        self.prefer = prefer;
        self.regional = regional;
        return null;
    }

    private static boolean wants(String prefer, String gender) {
        return "any".equals(prefer) || (prefer != null && prefer.equals(gender));
    }

    private static boolean sameRegion(String a, String b) {
        return a == null || b == null || a.equals(b) || isOpen(a) || isOpen(b);
    }

    private static boolean isOpen(String region) {
        return region.equals("Balanced") || region.equals("Global");
    }

    private int balance(String token) {
        Integer balance = gems.get(token);
        return balance == null ? data.get("starting_gems").getAsInt() : balance;
    }

    private JsonObject product(int id) {
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("id").getAsInt() == id) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    /**
     * The caller's token when the signature is right, else null.
     */
    private static String caller(String method, String path, String time, String authorization) {
        if (time == null || authorization == null || !authorization.startsWith("GIT ")
                || authorization.indexOf(':') < 0) {
            return null;
        }
        String signature = authorization.substring(4, authorization.indexOf(':'));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((method + " " + path + " " + time).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : expected) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(signature) ? authorization.substring(authorization.indexOf(':') + 1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
