/*
 * Stub HTTP server: a stand-in for the flight feed (flightdata.example) and the
 * bookings service (bookings.example), which can't be had here. The app's JVM maps
 * both names to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts), so one server answers:
 *   GET /feed/Handler.ashx                 flights.json split into arrivals/departures
 *   GET /api/orders?username=U&password=P  the user's orders from users.json, or 401
 * Data files are read on every request, so edits show without a restart.
 * Missing or invalid data gives 500; any other path 404.
 */
package com.prirotix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {

    private final Gson gson = new Gson();
    private final File dataDir;
    private final HttpServer server;

    private StubServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port serving the data files in dataDir. */
    public static StubServer start(File dataDir, int port) throws IOException {
        return new StubServer(dataDir, port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs");
        start(dataDir, 80);
        System.out.println("Stub server on 127.0.0.1:80, data from " + dataDir.getAbsolutePath());
    }

    private record Reply(int status, JsonElement body) {}

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Reply reply;
            try {
                reply = switch (path) {
                    case "/feed/Handler.ashx" -> feed();
                    case "/api/orders" -> orders(parseQuery(exchange.getRequestURI().getRawQuery()));
                    default -> new Reply(404, error("not found: " + path));
                };
            } catch (IOException | RuntimeException e) {
                reply = new Reply(500, error("stub data problem: " + e));
            }
            byte[] bytes = gson.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.status(), bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    private Reply feed() throws IOException {
        JsonArray arrivals = new JsonArray();
        JsonArray departures = new JsonArray();
        for (JsonElement flight : readList("flights.json")) {
            String aOrD = flight.getAsJsonObject().get("aOrD").getAsString();
            switch (aOrD) {
                case "A" -> arrivals.add(flight);
                case "D" -> departures.add(flight);
                default -> throw new IllegalStateException("aOrD must be A or D, not " + aOrD);
            }
        }
        JsonObject body = new JsonObject();
        body.add("arrivals", wrap("flights", arrivals));
        body.add("departures", wrap("flights", departures));
        return new Reply(200, body);
    }

    private Reply orders(Map<String, String> query) throws IOException {
        for (JsonElement element : readList("users.json")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(query.get("username"))
                    && user.get("password").getAsString().equals(query.get("password"))) {
                return new Reply(200, wrap("orders", user.get("orders").getAsJsonArray()));
            }
        }
        return new Reply(401, error("unknown user or wrong password"));
    }

    private JsonArray readList(String name) throws IOException {
        String text = Files.readString(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject error(String message) {
        return wrap("error", new JsonPrimitive(message));
    }
}
