package com.norvirex.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the phone-verification SDK's sign-in service, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers each endpoint (the request path's last segment) with its seeded result from
 * stubs/verification.json, in the service's envelope {meta, result}, unencrypted. It reads no request and
 * verifies nothing: every code is taken. An unknown endpoint answers 404 with an error meta.
 */
public final class VerificationServer {
    private final HttpServer server;
    private final JsonObject results;

    private VerificationServer(HttpServer server) {
        this.server = server;
        try (InputStream seed = VerificationServer.class.getResourceAsStream("/stubs/verification.json")) {
            results = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/verification.json", e);
        }
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) and points the SDK at it (setting evtetra.api.url). */
    public static VerificationServer start(int port) throws IOException {
        VerificationServer s = new VerificationServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.server.start();
        System.setProperty("evtetra.api.url", s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        JsonObject meta = new JsonObject();
        JsonObject body = new JsonObject();
        int status = results.has(endpoint) ? 200 : 404;
        meta.addProperty("httpStatusCode", status);
        if (status == 200) {
            body.add("result", results.get(endpoint));
        } else {
            meta.addProperty("errorCode", 400000);
            meta.addProperty("errorMessage", "No such endpoint: " + endpoint);
        }
        body.add("meta", meta);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
