package com.norvirex.stubs;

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
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the phone-verification SDK's sign-in service, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers each endpoint (the request path's last segment) with its seeded result from
 * stubs/verification.json, in the service's envelope {meta, result}, unencrypted. A "$name" string there stands for
 * the request's field name: the SDK posts {"data": its request's JSON, AES-encrypted under the client secret that
 * the service shares with the app (the setting evtetra.client.secret, the manifest's development secret by default)}.
 * It verifies nothing: every code is taken. An unknown endpoint answers 404 with an error meta.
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
        JsonObject request = request(exchange);
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        JsonObject meta = new JsonObject();
        JsonObject body = new JsonObject();
        int status = results.has(endpoint) ? 200 : 404;
        meta.addProperty("httpStatusCode", status);
        if (status == 200) {
            JsonObject result = results.getAsJsonObject(endpoint).deepCopy();
            for (Map.Entry<String, JsonElement> f : result.entrySet()) {
                String value = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
                if (value.startsWith("$") && request.has(value.substring(1))) f.setValue(request.get(value.substring(1)));
            }
            body.add("result", result);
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

    /** The fields of the SDK's request, decrypted; none for a request with no such body (a GET). */
    private static JsonObject request(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) return new JsonObject();
        JsonElement data = JsonParser.parseString(text).getAsJsonObject().get("data");
        if (data == null) return new JsonObject();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            String secret = System.getProperty("evtetra.client.secret", "00112233445566778899aabbccddeeff");
            byte[] key = new byte[secret.length() / 2];
            for (int i = 0; i < key.length; i++) key[i] = (byte) Integer.parseInt(secret.substring(2 * i, 2 * i + 2), 16);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(data.getAsString())), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("request not encrypted under the client secret", e);
        }
    }
}
