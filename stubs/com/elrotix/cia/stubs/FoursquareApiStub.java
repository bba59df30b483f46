/*
 * Stand-in for the Foursquare API v2, a server that can't be had here: a small HTTP server on a
 * loopback port that answers the requests the app's API classes make, in the API's shapes, from
 * its own seed data (foursquare-seed.json). Check-ins added through it are kept while it runs.
 */
package com.elrotix.cia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class FoursquareApiStub {
    /** How far from ll a search reaches, in meters. */
    private static final double SEARCH_REACH = 5000;

    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> venues = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private int addedCheckins = 0;

    /** Starts the server on the given loopback port; 0 takes a free one. */
    public FoursquareApiStub(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                FoursquareApiStub.class.getResourceAsStream("/foursquare-seed.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement v : seed.getAsJsonArray("venues")) {
            venues.put(v.getAsJsonObject().get("id").getAsString(), v.getAsJsonObject());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            usersByToken.put(u.getAsJsonObject().get("token").getAsString(), u.getAsJsonObject());
        }
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/", this::handleApi);
        server.createContext("/img/", this::handleIcon);
        server.start();
    }

    /** The base URL that replaces the real API's, ending in "/v2/". */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    /** The seed token of the user with the given id. */
    public String tokenFor(String userId) {
        for (Map.Entry<String, JsonObject> e : usersByToken.entrySet()) {
            if (e.getValue().getAsJsonObject("user").get("id").getAsString().equals(userId)) {
                return e.getKey();
            }
        }
        throw new IllegalArgumentException("No seed user " + userId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            params.putAll(parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String path = ex.getRequestURI().getPath().substring("/v2/".length());
        JsonObject body = answer(ex.getRequestMethod(), path, params);
        int code = body.getAsJsonObject("meta").get("code").getAsInt();
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Answers one request with the whole {meta, response} body. */
    private synchronized JsonObject answer(String method, String path, Map<String, String> params) {
        JsonObject meta = new JsonObject();
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        try {
            if (params.get("v") == null) {
                throw new ApiError(400, "param_error", "Missing parameter v");
            }
            JsonObject user = usersByToken.get(params.get("oauth_token"));
            if (user == null) {
                throw new ApiError(401, "invalid_auth", "OAuth token invalid or revoked.");
            }
            body.add("response", respond(method + " " + path, user, params));
            meta.addProperty("code", 200);
        } catch (ApiError e) {
            meta.addProperty("code", e.code);
            meta.addProperty("errorType", e.type);
            meta.addProperty("errorDetail", e.getMessage());
            body.add("response", new JsonObject());
        }
        return body;
    }

    private JsonObject respond(String request, JsonObject user, Map<String, String> params) throws ApiError {
        switch (request) {
            case "GET users/self":
                return with("user", user.get("user"));
            case "GET users/self/checkins":
                return with("checkins", checkins(user, params));
            case "GET users/self/mayorships":
                JsonArray mayorships = new JsonArray();
                for (JsonElement id : user.getAsJsonArray("mayorships")) {
                    mayorships.add(with("venue", venue(id.getAsString(), null)));
                }
                return with("mayorships", items(mayorships));
            case "GET users/self/lists":
                return with("lists", lists(user, params.get("group")));
            case "GET users/self/venuehistory":
                return with("venues", venueHistory(user, params));
            case "GET venues/search":
                return with("venues", search(params));
            case "POST checkins/add":
                return with("checkin", addCheckin(user, params));
            case "GET multi":
                return multi(params);
            default:
                throw new ApiError(404, "endpoint_error", "No endpoint " + request);
        }
    }

    private JsonObject checkins(JsonObject user, Map<String, String> params) {
        long after = number(params.get("afterTimestamp"), Long.MIN_VALUE);
        long before = number(params.get("beforeTimestamp"), Long.MAX_VALUE);
        long offset = number(params.get("offset"), 0);
        long limit = number(params.get("limit"), 20);
        JsonArray all = user.getAsJsonArray("checkins");
        JsonArray items = new JsonArray();
        int skipped = 0;
        for (JsonElement e : all) {
            long createdAt = e.getAsJsonObject().get("createdAt").getAsLong();
            if (createdAt <= after || createdAt >= before || skipped++ < offset || items.size() >= limit) {
                continue;
            }
            items.add(checkin(e.getAsJsonObject()));
        }
        JsonObject result = items(items);
        result.addProperty("count", all.size());
        return result;
    }

    private JsonObject checkin(JsonObject stored) {
        JsonObject c = stored.deepCopy();
        c.add("venue", venue(stored.get("venue").getAsString(), null));
        return c;
    }

    private JsonObject lists(JsonObject user, String group) throws ApiError {
        JsonObject lists = user.getAsJsonObject("lists");
        if (group != null) {
            if (!lists.has(group)) {
                throw new ApiError(400, "param_error", "Unknown group " + group);
            }
            return listGroup(lists.getAsJsonArray(group));
        }
        JsonArray groups = new JsonArray();
        int count = 0;
        for (String type : lists.keySet()) {
            JsonObject g = listGroup(lists.getAsJsonArray(type));
            g.addProperty("type", type);
            count += g.get("count").getAsInt();
            groups.add(g);
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", count);
        result.add("groups", groups);
        return result;
    }

    private JsonObject listGroup(JsonArray stored) {
        JsonArray items = new JsonArray();
        for (JsonElement e : stored) {
            JsonObject list = e.getAsJsonObject().deepCopy();
            JsonArray listItems = new JsonArray();
            for (JsonElement id : list.remove("venues").getAsJsonArray()) {
                JsonObject item = with("venue", venue(id.getAsString(), null));
                item.addProperty("id", list.get("id").getAsString() + "-" + id.getAsString());
                listItems.add(item);
            }
            list.add("listItems", items(listItems));
            items.add(list);
        }
        return items(items);
    }

    private JsonObject venueHistory(JsonObject user, Map<String, String> params) {
        long after = number(params.get("afterTimestamp"), Long.MIN_VALUE);
        long before = number(params.get("beforeTimestamp"), Long.MAX_VALUE);
        Map<String, JsonObject> byVenue = new LinkedHashMap<>();
        for (JsonElement e : user.getAsJsonArray("checkins")) {
            JsonObject c = e.getAsJsonObject();
            long createdAt = c.get("createdAt").getAsLong();
            if (createdAt <= after || createdAt >= before) {
                continue;
            }
            String id = c.get("venue").getAsString();
            JsonObject h = byVenue.computeIfAbsent(id, k -> with("venue", venue(k, null)));
            h.addProperty("beenHere", h.has("beenHere") ? h.get("beenHere").getAsInt() + 1 : 1);
        }
        JsonArray items = new JsonArray();
        byVenue.values().forEach(items::add);
        return items(items);
    }

    /**
     * Unlike the real venues/search, which takes a radius parameter, the stub ignores radius and
     * keeps every matching venue within SEARCH_REACH of ll.
     */
    private JsonArray search(Map<String, String> params) throws ApiError {
        double[] ll = parseLl(params.get("ll"));
        if (ll == null) {
            throw new ApiError(400, "param_error", "Must provide parameter ll");
        }
        String query = params.get("query") == null ? "" : params.get("query").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (String id : venues.keySet()) {
            JsonObject v = venue(id, ll);
            String category = v.getAsJsonArray("categories").get(0).getAsJsonObject().get("name").getAsString();
            boolean matches = v.get("name").getAsString().toLowerCase().contains(query)
                    || category.toLowerCase().contains(query);
            if (matches && v.getAsJsonObject("location").get("distance").getAsDouble() <= SEARCH_REACH) {
                found.add(v);
            }
        }
        found.sort((a, b) -> Integer.compare(a.getAsJsonObject("location").get("distance").getAsInt(),
                b.getAsJsonObject("location").get("distance").getAsInt()));
        JsonArray result = new JsonArray();
        // The real endpoint allows at most 50 results; here any limit given is used as is.
        found.stream().limit(number(params.get("limit"), 30)).forEach(result::add);
        return result;
    }

    /**
     * Only venueId and broadcast are kept; a shout or other parameters the real checkins/add
     * accepts are ignored.
     */
    private JsonObject addCheckin(JsonObject user, Map<String, String> params) throws ApiError {
        String venueId = params.get("venueId");
        if (venueId == null || !venues.containsKey(venueId)) {
            throw new ApiError(400, "param_error", "Must provide a valid venue ID");
        }
        long now = System.currentTimeMillis();
        JsonObject stored = new JsonObject();
        stored.addProperty("id", "c" + user.getAsJsonObject("user").get("id").getAsString() + "-new-" + (++addedCheckins));
        stored.addProperty("createdAt", now / 1000);
        stored.addProperty("timeZoneOffset", TimeZone.getDefault().getOffset(now) / 60000);
        stored.addProperty("broadcast", params.get("broadcast") == null ? "public" : params.get("broadcast"));
        stored.addProperty("venue", venueId);
        JsonArray updated = new JsonArray();
        updated.add(stored);
        updated.addAll(user.getAsJsonArray("checkins"));
        user.add("checkins", updated);
        return checkin(stored);
    }

    /** Answers each of the comma-separated requests as the single endpoint would. */
    private JsonObject multi(Map<String, String> params) throws ApiError {
        String requests = params.get("requests");
        if (requests == null || requests.isEmpty()) {
            throw new ApiError(400, "param_error", "Must provide parameter requests");
        }
        JsonArray responses = new JsonArray();
        // The real multi endpoint accepts at most five requests; the stub answers any number.
        for (String request : requests.split(",")) {
            int q = request.indexOf('?');
            Map<String, String> subParams = parseQuery(q < 0 ? null : request.substring(q + 1));
            subParams.put("oauth_token", params.get("oauth_token"));
            subParams.put("v", params.get("v"));
            String path = (q < 0 ? request : request.substring(0, q)).replaceFirst("^/", "");
            responses.add(answer("GET", path, subParams));
        }
        return with("responses", responses);
    }

    /** A venue in the API's shape; with ll its location carries the distance from there. */
    private JsonObject venue(String id, double[] ll) {
        JsonObject v = venues.get(id).deepCopy();
        String categoryKey = v.remove("category").getAsString();
        JsonObject category = seed.getAsJsonObject("categories").getAsJsonObject(categoryKey).deepCopy();
        JsonObject icon = new JsonObject();
        icon.addProperty("prefix", apiUrl().replace("/v2/", "/img/categories/") + categoryKey + "_");
        icon.addProperty("suffix", ".png");
        category.add("icon", icon);
        JsonArray categories = new JsonArray();
        categories.add(category);
        v.add("categories", categories);
        if (ll != null) {
            JsonObject location = v.getAsJsonObject("location");
            location.addProperty("distance", Math.round(meters(ll[0], ll[1],
                    location.get("lat").getAsDouble(), location.get("lng").getAsDouble())));
        }
        return v;
    }

    /** Serves a small plain PNG for a category icon, one colour per category. */
    private void handleIcon(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst(".*/", "");
        JsonObject categories = seed.getAsJsonObject("categories");
        String key = name.contains("_") ? name.substring(0, name.indexOf('_')) : "";
        if (!categories.has(key) || !name.endsWith(".png")) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The image is always 36 pixels square whatever size the file name asks for, whereas the
        // real category icons are served at the requested size.
        BufferedImage image = new BufferedImage(36, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.abs(key.hashCode()) % 360) / 360f, 0.6f, 0.8f);
        for (int x = 0; x < 36; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static JsonObject with(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject items(JsonArray items) {
        JsonObject o = with("items", items);
        o.addProperty("count", items.size());
        return o;
    }

    private static double[] parseLl(String ll) {
        try {
            String[] parts = ll.split(",");
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long number(String value, long absent) {
        return value == null ? absent : Long.parseLong(value);
    }

    /** Great-circle distance in meters. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static class ApiError extends Exception {
        final int code;
        final String type;

        ApiError(int code, String type, String detail) {
            super(detail);
            this.code = code;
            this.type = type;
        }
    }
}
