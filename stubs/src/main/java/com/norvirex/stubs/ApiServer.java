/*
 * Stand-in for the app's backend REST API, a server that can't be had here: a small HTTP server on this
 * machine that keeps JSON records per resource, seeded from stubs/seed.json and from what the app sends,
 * and answers in the response envelope that the app's response classes read. No answer is written for
 * one endpoint: each resource is the request path less its numeric ids.
 */
package com.norvirex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ApiServer {

    private final HttpServer server;
    private final Map<String, JsonArray> records = new LinkedHashMap<>();
    private long nextId = 1000;

    private ApiServer(HttpServer server) {
        this.server = server;
        try (InputStream seed = ApiServer.class.getResourceAsStream("/stubs/seed.json")) {
            if (seed != null) {
                JsonObject all = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                    records.put(e.getKey(), e.getValue().getAsJsonArray());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stubs/seed.json", e);
        }
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        api.server.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        List<String> ids = new ArrayList<>();
        StringBuilder resource = new StringBuilder();
        for (String segment : exchange.getRequestURI().getPath().split("/")) {
            if (segment.isEmpty()) continue;
            if (segment.matches("\\d+")) ids.add(segment);
            else resource.append(resource.length() == 0 ? "" : "/").append(segment);
        }
        JsonArray list = records.computeIfAbsent(resource.toString(), k -> new JsonArray());
        JsonElement data;
        switch (exchange.getRequestMethod()) {
            case "GET":
                data = select(list, ids, query(exchange.getRequestURI().getRawQuery()));
                break;
            case "DELETE":
                JsonArray removed = select(list, ids, new LinkedHashMap<>());
                for (JsonElement e : removed) list.remove(e);
                data = removed;
                break;
            default:
                JsonObject record = body(exchange);
                if (!record.has("id")) record.addProperty("id", ids.isEmpty() ? nextId++ : Long.parseLong(ids.get(0)));
                list.add(record);
                data = record;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", true);
        envelope.add("data", data);
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The records whose id is one of the path's ids (all when it has none) and whose fields match the query. */
    private static JsonArray select(JsonArray list, List<String> ids, Map<String, String> query) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject record = e.getAsJsonObject();
            boolean match = ids.isEmpty() || record.has("id") && ids.contains(record.get("id").getAsString());
            for (Map.Entry<String, String> q : query.entrySet()) {
                if (record.has(q.getKey()) && !record.get(q.getKey()).getAsString().equals(q.getValue())) match = false;
            }
            if (match) out.add(record);
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
        JsonObject record = new JsonObject();
        if (!text.isEmpty()) query(text).forEach(record::addProperty);
        return record;
    }
}
