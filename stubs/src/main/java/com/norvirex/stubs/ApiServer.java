/*
 * Stand-in for the app's backend REST API, a server that can't be had here: a small HTTP server on this
 * machine that keeps JSON records per resource, seeded from stubs/seed.json and from what the app sends,
 * and answers in the response envelope that the app's response classes read. No answer is written for
 * one endpoint: each resource is the request path less its numeric ids. The exceptions are what the backend
 * works out: the match centre that it builds from a scored match's syncs (MatchCentre), the NRR statement
 * ("nrr") from the tournament's standings and the posted match, a team expense as each caller sees it when asked ("expense-list",
 * from its shares: whether they paid it, what they get back or owe of its unsettled shares), settled up when all its shares are ("expense"), a day posted as yyyy-MM-dd kept
 * in the date-time form the lists answer (an expense's, a settlement's, an ad's publishing day), a poll vote ("quiz-poll", or "quiz-data" of
 * type POLL) counted in its poll's total and answers' shares (kept as a record of its own, not merged into the poll) and the poll, on the feed's card
 * too, marked the caller's (applied, attempted, the answer picked), a like or unlike of a feed post ("post" with a "type") counted on the post
 * (its liked state, likes and reactions), a comment or reply posted to a feed post ("unlike-post" with a "comment") or deleted ("comment")
 * counted on the post (its total_comment, and its latest comment the card's, as the seed's comments are from the start), the caller's expense history per team ("own-pending-expense-list": what
 * their shares of others' team expenses still owe; "other-pending-expense-list": what they have settled), the seller's weekly report for the month its "obj"
 * asks, else the current month (the month's weeks, each with the report's figures for it, else at 0), and "standings" with no row for the
 * tournament answered as not ready (404).
 * A POST's body is a JSON object, form or multipart record; a JSON array's items are posted each as a record; a
 * text field of a JSON object that is JSON array or object text is kept as that structure (an academy's price_data). A
 * multipart file is kept and served at the record's "url" (uploads/n/name), "is_photo" and "media_type" saying
 * photo or video by its content type or name.
 * A resource seeded as a list is a list endpoint: GET answers a list, whatever the number of matches. The
 * seed's "#records" names the resources read as one record: a GET naming an id (a path id, an id-like query
 * other than -1, the key of a "name?key" resource, or a "#search" key) answers the first match, or 404 when none matches (with the fields of the seed's
 * "resource#missing" object: the backend's own code and message for it), and a POST there changes the record that
 * shares its id-like values (tournament_id, tournamentId and pk_tournamentID alike; a value meaning none, empty,
 * 0 or -1, takes no part) rather than adding one. A PUT changes the records its path ids name, else those
 * sharing its id-like values (all when it gives none); a PUT or DELETE reaches the records that the resource's
 * links made of those records too (a DELETE, the items of their lists with those ids as well, and of a link that put items
 * in a list field there, those items; one that removes nothing of its own, where its links show the record its query names). A query key that the
 * seed's "#search" names and a record lacks is what a user typed: it matches the records with a name, title or
 * number holding it (of a setting, the items of its lists).
 * The seed's "#links" says where else the backend shows a created record, one rule per pair: each link of a
 * resource names the resource "to" and, as a "#created" template, the fields "with" which the record goes there
 * too (where the record holds a field, empty, 0 or -1 aside, it stays), for the records holding the fields it
 * names "when" ("!name": lacking it; an object: having those values, "!value" any other; with "each", of each item); with "remove", the
 * records there with the ids it gives go instead; with "on", the fields that find the record
 * there, whose other ids the linked record takes; with "each", the fields alone that each item of that list field
 * (or of that comma-separated text) makes a record of (an object item's fields, a plain item as "$item", stand
 * beside the record's); with "new", the id field that an item lacking it is given, a created id kept with the posted item
 * too (a ground typed rather than picked); with "replace", the list field there that the items posted are the whole of
 * (a tournament's grounds): its items that none of them names go; with "answer", a "#created" template that answers the POST the link takes,
 * in place of the resource's (a ground's update posted to tournament-registration); with "count", fields there set to
 * the number of items of the list field each names (a slot range's booked slots); with "find", the fields whose posted values find
 * the record there that answers the POST (is there a player with this number?), else 404 with the seed's "there#missing", the record
 * going there no further; with "taken", the fields whose posted values, held by a record there already, refuse the POST
 * (409 with the seed's "there#taken": a number another account holds), the record kept nowhere. A linked record changes the record there that shares the id-like values that its link
 * gives it (its own where the link gives none or has "on"), where one does
 * ("#records" or not): a list field's items are added (of an object field too), or change the item with the same own id, its first id-like field (rows with no ids, posted whole, replace the list;
 * an item whose own id means none, -1, changes each item there: a whole day booked, its slots).
 * A resource seeded as "name?key" is what name answers when asked with that query key (metadata?cityId: a city's
 * grounds; metadata alone: the countries).
 * A resource seeded as one JSON object (a setting, not a list) stays one object: GET answers it, POST and PUT
 * merge into it (a POST also into the settings its links name), DELETE empties it. A link to a setting merges
 * the fields it gives into it, an object into its object.
 * A seed object under "resource#created" gives the shape of the answer to a POST that creates a record there:
 * its fields are added to the answer (its id-like ones to the stored record too), and a string "$name" in it
 * stands for the created record's field name (its id, or a value that was posted, or a field filled before it in
 * the template; the answer goes without a field whose "$name" the record lacks; a text may hold "$name" words;
 * "$a|$b" stands for the first of them that names something, not empty, 0 or -1). Seeded as a list, the answer
 * is that list filled from the record (a "$name" item there stands for the items of a list field, and for
 * nothing when the record lacks it). One under "resource#removed" likewise gives the answer to a DELETE that
 * removes one record, filled from that record.
 * A "$other.name" string stands for the field name of another resource the server keeps, as the backend
 * answers with what it knows beyond the posted values: of a setting, its field (unless its id-like fields name
 * another record); of a list, the field of the record (not the created one), or of an item of its lists,
 * whose id-like fields shared with the created record (one at least, under the same name, or under another spelling
 * where the created record holds that id under one name only: city_id and pk_CityId) all have its values.
 * When there is none, the answer goes without that field. A created answer with an access_token is a sign-in: the envelope carries the token, as the backend
 * hands it, and "$session.name" stands for that answer's field name in the answers to the requests that send the
 * token as their Authorization (the signed-in caller; none when the caller is not signed in). A sign-in posting a
 * mobile signs in that number's account (the "account" records, one for each number: its fields answer), or, a
 * number that a signed-in user asked a code for ("number-send-otp"), moves that user's account (and PIN, and the number
 * its sessions give) to it, once for that ask, or
 * makes the number a new account of the template's fields; one posting a pin is refused (401) unless the pin is
 * the last posted to "user-pin" for the number.
 */
package com.norvirex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    private final HttpServer server;
    private final Map<String, JsonArray> records = new LinkedHashMap<>();
    private final Map<String, JsonObject> singles = new LinkedHashMap<>();
    private long nextId = 1000;
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>(); // access token: the sign-in answer
    private String caller; // the Authorization of the request being handled
    private final List<String> oneRecord = new ArrayList<>(); // "#records": the resources read as one record
    private final List<String> searchKeys = new ArrayList<>(); // "#search": the query keys that carry what a user typed
    private final JsonObject links; // "#links": where else a created record shows
    private final List<byte[]> uploads = new ArrayList<>(); // the files posted, served at uploads/<n>/<name>

    private ApiServer(HttpServer server) {
        this.server = server;
        try (InputStream seed = ApiServer.class.getResourceAsStream("/stubs/seed.json")) {
            if (seed != null) {
                JsonObject all = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                    if (e.getValue().isJsonObject()) singles.put(e.getKey(), e.getValue().getAsJsonObject());
                    else records.put(e.getKey(), e.getValue().getAsJsonArray());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stubs/seed.json", e);
        }
        records.getOrDefault("#records", new JsonArray()).forEach(r -> oneRecord.add(r.getAsString()));
        records.getOrDefault("#search", new JsonArray()).forEach(k -> searchKeys.add(k.getAsString()));
        links = singles.getOrDefault("#links", new JsonObject());
        records.getOrDefault("news-feed-comments", new JsonArray()).asList().stream().filter(c -> c.getAsJsonObject().has("postFeedId")).map(c -> c.getAsJsonObject().get("postFeedId")).distinct().forEach(post -> { // the seed's commented cards with their latest comment, as after a change: once a post
            JsonObject on = new JsonObject();
            on.add("newsfeed_id", post);
            commented(on, 0);
        });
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

    private static final List<String> PAGING = List.of("page", "datetime", "pagesize");
    private static final List<String> NONE = List.of("", "0", "-1"); // an id-like value naming no record

    private synchronized void handle(HttpExchange exchange) throws IOException {
        caller = exchange.getRequestHeaders().getFirst("Authorization");
        List<String> ids = new ArrayList<>();
        StringBuilder resource = new StringBuilder();
        for (String segment : exchange.getRequestURI().getPath().split("/")) {
            if (segment.isEmpty()) continue;
            if (segment.matches("\\d+")) ids.add(segment);
            else resource.append(resource.length() == 0 ? "" : "/").append(segment);
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        for (String key : query.keySet()) if (records.containsKey(resource + "?" + key)) { resource.append('?').append(key); break; } // what the resource answers when asked with that key
        if (resource.toString().startsWith("uploads/") && ids.size() == 1 && Integer.parseInt(ids.get(0)) < uploads.size()) { // a posted file
            byte[] file = uploads.get(Integer.parseInt(ids.get(0)));
            exchange.getResponseHeaders().add("Content-Type", String.valueOf(URLConnection.guessContentTypeFromName(resource.toString())));
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", true);
        envelope.addProperty("message", "OK");
        int httpCode = 200;
        JsonObject single = singles.get(resource.toString());
        if (single != null) {
            String method = exchange.getRequestMethod();
            if (method.equals("DELETE")) single.keySet().clear();
            else if (method.equals("GET") && query.keySet().stream().anyMatch(searchKeys::contains)) { // what a user typed: the items of its lists holding it
                JsonObject found = single.deepCopy();
                query.forEach((k, v) -> { if (searchKeys.contains(k)) found.entrySet().forEach(f -> { if (f.getValue().isJsonArray()) f.getValue().getAsJsonArray().asList().removeIf(i -> i.isJsonObject() && !names(i.getAsJsonObject()).contains(v.toLowerCase(java.util.Locale.ROOT))); }); });
                envelope.add("data", found);
                answer(exchange, 200, envelope);
                return;
            }
            else if (!method.equals("GET")) {
                JsonObject change = body(exchange).get(0);
                query.forEach(change::addProperty);
                change.entrySet().forEach(f -> single.add(f.getKey(), f.getValue()));
                for (JsonElement link : linksOf(resource.toString())) if (applies(link.getAsJsonObject().get("when"), change)) toSetting(link.getAsJsonObject(), change); // a setting's links into settings
            }
            envelope.add("data", resource.toString().equals("marketplace-weekly-report") ? weekly(single, query.get("obj")) : single);
            answer(exchange, 200, envelope);
            return;
        }
        JsonArray list = records.computeIfAbsent(resource.toString(), k -> new JsonArray());
        switch (exchange.getRequestMethod()) {
            case "GET": {
                JsonArray found = resource.toString().endsWith("pending-expense-list") ? history(resource.toString().startsWith("own")) : resource.toString().equals("expense-list") ? viewed(select(list, ids, query)) : select(list, ids, query);
                if (query.containsKey("page") || query.containsKey("pagesize")) { // a paged request (its first page may name no page)
                    page(envelope, found, exchange.getRequestURI().getPath(), query);
                } else if (oneRecord.contains(resource.toString()) && (!ids.isEmpty() || resource.indexOf("?") > 0 || query.entrySet().stream().anyMatch(q -> isIdKey(q.getKey()) && !q.getValue().equals("-1") || searchKeys.contains(q.getKey())))) { // -1: no id given
                    if (found.size() == 0) {
                        httpCode = error(envelope, 404, "No data found");
                        singles.getOrDefault(resource + "#missing", new JsonObject()).entrySet().forEach(f -> envelope.add(f.getKey(), f.getValue())); // the backend's own code and message for it
                    } else envelope.add("data", found.get(0));
                } else if (resource.toString().equals("standings") && found.asList().stream().noneMatch(g -> g.getAsJsonObject().has("standing") && g.getAsJsonObject().getAsJsonArray("standing").size() > 0)) {
                    httpCode = error(envelope, 404, "The standings are not ready yet"); // no group of the tournament has a row
                } else {
                    envelope.add("data", found);
                }
                break;
            }
            case "DELETE": {
                JsonObject asked = new JsonObject();
                query.forEach(asked::addProperty);
                if (resource.toString().equals("comment") && asked.has("id")) commented(asked, -1);
                JsonArray removed = select(list, ids, query, true);
                for (JsonElement e : removed) {
                    list.remove(e);
                    linked(resource.toString(), e.getAsJsonObject(), null);
                }
                if (removed.size() == 0) linked(resource.toString(), asked, null); // none kept here: where its links show the record the query names
                JsonObject count = new JsonObject(); // one record alone, as GET answers it; else how many went
                count.addProperty("removed", removed.size());
                JsonObject gone = singles.get(resource + "#removed"); // the shape of the answer to a removal, as "#created" gives a POST's
                envelope.add("data", removed.size() == 1 ? gone == null ? removed.get(0) : fill(gone, removed.get(0).getAsJsonObject()) : count);
                if (removed.size() == 0 && !ids.isEmpty()) httpCode = error(envelope, 404, "Not found: " + resource); // a filter that matches nothing removes nothing
                break;
            }
            case "PUT": {
                JsonObject change = body(exchange).get(0);
                query.forEach(change::addProperty);
                JsonArray found = new JsonArray(); // the records the path's ids name, else those sharing the change's id-like values (all when it gives none)
                boolean named = change.entrySet().stream().anyMatch(f -> isIdKey(f.getKey()) && f.getValue().isJsonPrimitive() && !NONE.contains(f.getValue().getAsString()));
                for (JsonElement e : select(list, ids, Map.of(), true)) if (!ids.isEmpty() || !named || sameIds(e.getAsJsonObject(), change, true)) found.add(e);
                for (JsonElement e : found) {
                    change.entrySet().forEach(f -> e.getAsJsonObject().add(f.getKey(), f.getValue()));
                    linked(resource.toString(), e.getAsJsonObject(), change);
                }
                envelope.add("data", found.size() == 1 ? found.get(0) : found);
                if (found.size() == 0) httpCode = error(envelope, 404, "Not found: " + resource);
                break;
            }
            default: {
                for (JsonObject record : body(exchange)) { // a JSON array body: each item, as if posted alone
                    query.forEach((k, v) -> { if (!record.has(k)) record.addProperty(k, v); });
                    JsonObject created = singles.get(resource + "#created");
                    if (created != null && created.has("access_token") && record.has("pin") && record.has("mobile") && !record.get("pin").equals(byNumber("user-pin", record.get("mobile")).get("pin"))) { // a PIN sign-in: the PIN last set for the number
                        httpCode = error(envelope, 401, "Wrong PIN for this number");
                        break;
                    }
                    JsonObject taken = null; // a link's "taken": a record there holds the posted values already
                    for (JsonElement link : linksOf(resource.toString())) if (link.getAsJsonObject().has("taken") && holding(link.getAsJsonObject(), "taken", record) != null) taken = link.getAsJsonObject();
                    if (taken != null) { // refused, kept nowhere: the backend's own code and message for it
                        httpCode = error(envelope, 409, "Already taken");
                        singles.getOrDefault(taken.get("to").getAsString() + "#taken", new JsonObject()).entrySet().forEach(f -> envelope.add(f.getKey(), f.getValue()));
                        break;
                    }
                    if (resource.toString().equals("nrr")) record.addProperty("statement", nrr(record));
                    if (resource.toString().equals("team-expense")) dated(record, "expense_date");
                    if (resource.toString().equals("expense")) dated(record, "paid_on_date");
                    if (resource.toString().equals("market-place")) dated(record, "date");
                    boolean vote = List.of("quiz-poll", "quiz-data").contains(resource.toString()) && record.has("type") && record.get("type").getAsString().equals("POLL");
                    if (vote) voted(record);
                    if (resource.toString().equals("post") && record.has("type") && List.of("like", "unlike").contains(record.get("type").getAsString())) reacted(record);
                    if (!record.has("id")) record.addProperty("id", ids.isEmpty() ? nextId++ : Long.parseLong(ids.get(0)));
                    if (vote || !keep(resource.toString(), record, record, false)) list.add(record); // a vote is a record of its own, not a change of its poll
                    JsonObject answer = created == null ? record : record.deepCopy();
                    if (created != null) created.entrySet().forEach(f -> { JsonElement v = fill(f.getValue(), record); if (v != null) answer.add(f.getKey(), v); }); // how the backend answers a created record
                    if (created != null) answer.entrySet().forEach(f -> { if (isIdKey(f.getKey()) && f.getValue().isJsonPrimitive() && !record.has(f.getKey())) record.add(f.getKey(), f.getValue()); }); // the ids it gave, kept with the record
                    if (created != null && answer.has("access_token") && record.has("mobile")) { // a sign-in: the number's account, or a new one
                        JsonObject account = byNumber("account", record.get("mobile")), made = new JsonObject();
                        JsonObject asked = byNumber("number-send-otp", record.get("mobile")); // a number its signed-in user asked a code for: theirs now
                        JsonElement mover = asked.get("user_id");
                        if (account.keySet().isEmpty() && mover != null) for (JsonElement e : records.getOrDefault("account", new JsonArray())) if (mover.equals(e.getAsJsonObject().get("user_id"))) {
                            for (JsonElement p : records.getOrDefault("user-pin", new JsonArray())) if (e.getAsJsonObject().get("mobile").equals(p.getAsJsonObject().get("mobile"))) p.getAsJsonObject().add("mobile", record.get("mobile")); // its PIN with it
                            (account = e.getAsJsonObject()).add("mobile", record.get("mobile"));
                            for (JsonObject signedIn : sessions.values()) if (mover.equals(signedIn.get("user_id"))) signedIn.add("mobile", record.get("mobile")); // its sessions' number too ($session.mobile)
                            asked.remove("user_id"); // spent: the ask moves the account once
                        }
                        if (!account.keySet().isEmpty()) account.entrySet().forEach(f -> answer.add(f.getKey(), f.getValue()));
                        else records.computeIfAbsent("account", k -> new JsonArray()).add(made);
                        created.keySet().forEach(k -> { if (!k.equals("access_token") && answer.has(k)) made.add(k, answer.get(k)); });
                        made.add("mobile", record.get("mobile"));
                        answer.remove("pin"); // not handed back
                    }
                    JsonElement said = null; // a link's "answer", in place of the #created one
                    String unfound = null; // a link's "find" that found nothing there
                    for (JsonElement link : linksOf(resource.toString())) { // where else the backend shows it
                        JsonObject to = link.getAsJsonObject();
                        if (to.has("taken")) continue; // asked before it was kept
                        if (to.has("find")) { // a question: the record there holding the posted values of those fields answers it
                            said = holding(to, "find", record);
                            if (said == null) unfound = to.get("to").getAsString();
                            continue;
                        }
                        List<JsonElement> items = new ArrayList<>(); // one copy, or one for each item of the list "each"
                        if (!to.has("each")) items.add(null);
                        else if (record.has(to.get("each").getAsString()) && record.get(to.get("each").getAsString()).isJsonArray()) record.getAsJsonArray(to.get("each").getAsString()).forEach(items::add);
                        else if (record.has(to.get("each").getAsString())) for (String part : record.get(to.get("each").getAsString()).getAsString().split(",")) if (!part.isBlank()) items.add(new JsonPrimitive(part.trim())); // a comma-separated list of ids
                        for (JsonElement item : items) {
                            if (to.has("new") && item != null && item.isJsonObject() && !item.getAsJsonObject().has(to.get("new").getAsString())) item.getAsJsonObject().addProperty(to.get("new").getAsString(), nextId++); // a new thing: its id, kept with the posted item
                            JsonObject source = record.deepCopy(), copy = item == null ? source : new JsonObject();
                            if (item != null && item.isJsonObject()) item.getAsJsonObject().entrySet().forEach(f -> source.add(f.getKey(), f.getValue()));
                            else if (item != null) source.add("item", item);
                            if (!applies(to.get("when"), source) || toSetting(to, source)) continue; // not this kind of record (or item), or a setting there took it
                            if (to.has("answer")) said = fill(to.get("answer"), source);
                            for (Map.Entry<String, JsonElement> f : to.has("with") ? to.getAsJsonObject("with").entrySet() : new JsonObject().entrySet()) {
                                JsonElement v = fill(f.getValue(), source), was = copy.get(f.getKey());
                                if (v == null || item == null && was != null && !(was.isJsonPrimitive() && NONE.contains(was.getAsString()))) continue; // a value the record holds stays (-1 names none)
                                copy.add(f.getKey(), v);
                                source.add(f.getKey(), v);
                            }
                            if (to.has("on")) held(to.get("to").getAsString(), copy, to.getAsJsonArray("on"));
                            JsonObject named = new JsonObject(); // the id-like values the link gives it (else, or with "on", its own): what it is there
                            (to.has("with") && !to.has("on") ? to.getAsJsonObject("with") : new JsonObject()).keySet().forEach(k -> { if (isIdKey(k) && copy.has(k)) named.add(k, copy.get(k)); });
                            if (to.has("remove")) { // the records there with those ids go
                                JsonArray there = records.getOrDefault(to.get("to").getAsString(), new JsonArray());
                                new ArrayList<>(there.asList()).forEach(e -> { if (sameIds(e.getAsJsonObject(), named, false)) there.remove(e); });
                                continue;
                            }
                            JsonObject where = named.keySet().isEmpty() ? copy : named; // the ids that find it there
                            if (!keep(to.get("to").getAsString(), copy, where, true)) records.computeIfAbsent(to.get("to").getAsString(), k -> new JsonArray()).add(copy);
                            if (to.has("replace") && item == items.get(items.size() - 1)) replaced(to.get("to").getAsString(), where, to.get("replace").getAsString(), items); // the items posted are the whole list there
                            if (to.has("count")) counted(to.get("to").getAsString(), where, to.getAsJsonObject("count"));
                        }
                    }
                    if (resource.toString().equals("expense")) settled(record);
                    if (resource.toString().equals("unlike-post") && record.has("comment")) commented(record, 1); // kept: the card's latest
                    if (List.of("match", "scoring-data").contains(resource.toString()) && record.has("tbl_Match")) MatchCentre.synced(records, record.get("match_id").getAsString()); // a scored match's sync or published edit
                    if (answer.has("access_token")) { // a session
                        sessions.put(answer.get("access_token").getAsString(), answer);
                        envelope.add("access_token", answer.get("access_token"));
                    }
                    JsonArray listed = records.get(resource + "#created");
                    envelope.add("data", said != null ? said : listed == null ? answer : fill(listed, answer));
                    if (unfound != null) { // none there: the backend's own code and message for it
                        httpCode = error(envelope, 404, "No data found");
                        singles.getOrDefault(unfound + "#missing", new JsonObject()).entrySet().forEach(f -> envelope.add(f.getKey(), f.getValue()));
                    }
                }
            }
        }
        answer(exchange, httpCode, envelope);
    }

    private static void answer(HttpExchange exchange, int httpCode, JsonObject envelope) throws IOException {
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The template with each "$name" string replaced by the record's field name ("$other.name": see the top). */
    private JsonElement fill(JsonElement template, JsonObject record) {
        if (template.isJsonArray()) {
            JsonArray out = new JsonArray();
            template.getAsJsonArray().forEach(e -> {
                JsonElement item = fill(e, record);
                if (item == null) return; // nothing looked up
                if (e.isJsonPrimitive() && item.isJsonArray()) out.addAll(item.getAsJsonArray());
                else if (item != e || !e.isJsonPrimitive() || !e.getAsString().startsWith("$")) out.add(item); // an absent list field adds nothing
            });
            return out;
        }
        if (template.isJsonObject()) {
            JsonObject out = new JsonObject(), known = record.deepCopy(); // each field filled is known to the next
            template.getAsJsonObject().entrySet().forEach(f -> { JsonElement v = fill(f.getValue(), known); if (v != null) { out.add(f.getKey(), v); known.add(f.getKey(), v); } });
            return out;
        }
        String value = template.isJsonPrimitive() ? template.getAsString() : "";
        if (value.startsWith("$") && value.contains("|$")) { // the first that names something
            for (String one : value.split("\\|")) {
                JsonElement v = fill(new JsonPrimitive(one), record);
                if (v != null && !(v.isJsonPrimitive() && NONE.contains(v.getAsString()))) return v;
            }
            return null;
        }
        if (value.startsWith("$") && !record.has(value.substring(1)) && value.indexOf('.') > 1) return lookUp(value.substring(1), record);
        if (value.contains(" $")) return words(value, record);
        return value.startsWith("$") ? record.get(value.substring(1)) : template; // null: the record lacks it
    }

    /** A text with "$name" words in it, each filled from the record; null when one is missing. */
    private JsonElement words(String text, JsonObject record) {
        StringBuilder out = new StringBuilder();
        for (String word : text.split(" ", -1)) {
            JsonElement v = word.startsWith("$") ? fill(new JsonPrimitive(word), record) : new JsonPrimitive(word);
            if (v == null || !v.isJsonPrimitive()) return null;
            out.append(out.length() == 0 ? "" : " ").append(v.getAsString());
        }
        return new JsonPrimitive(out.toString());
    }

    /** A link's "when": the fields the record holds (a list), or the values they have (an object of values, "$name" templates, or "!value": any other). */
    private boolean applies(JsonElement when, JsonObject record) {
        if (when == null) return true;
        if (when.isJsonArray()) return when.getAsJsonArray().asList().stream().allMatch(w -> w.getAsString().startsWith("!") != record.has(w.getAsString().replaceFirst("^!", ""))); // "!field": lacking it
        return when.getAsJsonObject().entrySet().stream().allMatch(w -> { JsonElement v = fill(w.getValue(), record);
            boolean not = v != null && v.getAsString().startsWith("!");
            return v != null && record.has(w.getKey()) && record.get(w.getKey()).isJsonPrimitive() && not != record.get(w.getKey()).getAsString().equals(v.getAsString().substring(not ? 1 : 0)); });
    }

    /** The last record of the link's "to" holding the posted values of the fields its key names (none empty, 0 or -1); null when none. */
    private JsonObject holding(JsonObject to, String key, JsonObject record) {
        JsonObject found = null;
        for (JsonElement e : records.getOrDefault(to.get("to").getAsString(), new JsonArray())) if (to.getAsJsonArray(key).asList().stream().allMatch(k -> record.get(k.getAsString()) instanceof JsonPrimitive v && !NONE.contains(v.getAsString()) && e.getAsJsonObject().get(k.getAsString()) instanceof JsonPrimitive w && v.getAsString().equals(w.getAsString()))) found = e.getAsJsonObject();
        return found;
    }

    /** A link's "on": the linked record goes to the record there holding the same values of those fields, whose other ids stay (the copy takes them). */
    private void held(String resource, JsonObject copy, JsonArray on) {
        for (JsonElement e : records.getOrDefault(resource, new JsonArray())) {
            JsonObject old = e.getAsJsonObject();
            if (!on.asList().stream().allMatch(k -> copy.has(k.getAsString()) && old.has(k.getAsString()) && copy.get(k.getAsString()).getAsString().equals(old.get(k.getAsString()).getAsString()))) continue;
            old.entrySet().forEach(f -> { if (isIdKey(f.getKey()) && !f.getKey().equals("id") && f.getValue().isJsonPrimitive()) copy.add(f.getKey(), f.getValue()); });
            return;
        }
    }

    /** A link's "replace": in the records there sharing named's ids, the items of the list field that none of the items posted names go. */
    private void replaced(String resource, JsonObject named, String field, List<JsonElement> items) {
        for (JsonElement e : records.get(resource)) if (sameIds(e.getAsJsonObject(), named, false) && e.getAsJsonObject().has(field))
            e.getAsJsonObject().getAsJsonArray(field).asList().removeIf(old -> items.stream().noneMatch(i -> i.isJsonObject() && old.isJsonObject() && sameIds(old.getAsJsonObject(), i.getAsJsonObject(), true)));
    }

    /** A link's "count": each of its fields, in the records there sharing named's ids, set to the number of items of the list field it names (a slot range's booked slots). */
    private void counted(String resource, JsonObject named, JsonObject count) {
        for (JsonElement e : records.getOrDefault(resource, new JsonArray())) {
            JsonObject old = e.getAsJsonObject();
            if (sameIds(old, named, false)) count.entrySet().forEach(c -> { if (old.get(c.getValue().getAsString()) instanceof JsonArray) old.addProperty(c.getKey(), String.valueOf(old.getAsJsonArray(c.getValue().getAsString()).size())); });
        }
    }

    /** Team expenses as the caller sees them when asked, worked out from their shares (each one's detail): whether the caller paid it, and what is left, the others' unsettled shares for its payer, their own unsettled share for another. */
    private JsonArray viewed(JsonArray expenses) {
        JsonElement me = lookUp("session.user_id", new JsonObject());
        JsonArray out = new JsonArray();
        for (JsonElement e : expenses) {
            JsonObject seen = e.getAsJsonObject().deepCopy(), detail = detailOf(seen);
            if (detail != null) {
                boolean paid = me != null && detail.has("paid_by_users_ids") && detail.get("paid_by_users_ids").getAsString().equals(me.getAsString());
                double left = 0;
                for (JsonElement split : detail.getAsJsonArray("split_users")) if (!isSettled(split.getAsJsonObject()) && isMine(split.getAsJsonObject(), me) != paid) left += split.getAsJsonObject().get("split_user_amount").getAsDouble();
                seen.addProperty("is_user_paid_by", paid ? 1 : 0);
                seen.addProperty("amount_payable", left);
            }
            out.add(seen);
        }
        return out;
    }

    /** A listed expense's detail (its shares), null when it has none. */
    private JsonObject detailOf(JsonObject listed) {
        for (JsonElement d : records.getOrDefault("expense-detail-by-id", new JsonArray()))
            if (d.getAsJsonObject().has("expense_id") && listed.has("expense_id") && d.getAsJsonObject().get("expense_id").getAsString().equals(listed.get("expense_id").getAsString())) return d.getAsJsonObject();
        return null;
    }

    /** A day posted as yyyy-MM-dd kept in the backend's date-time form, which its lists answer. */
    private static void dated(JsonObject record, String key) {
        if (record.has(key) && record.get(key).getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) record.addProperty(key, record.get(key).getAsString() + "T00:00:00");
    }

    /** An expense once shares of it are settled or unsettled: settled up when all its shares are. */
    private void settled(JsonObject settlement) {
        for (JsonElement d : records.getOrDefault("expense-detail-by-id", new JsonArray())) {
            JsonObject detail = d.getAsJsonObject();
            if (!detail.has("expense_id") || !sameIds(detail, settlement, false)) continue; // its expense_id, or an unsettling's expenseId
            detail.addProperty("is_settle_up", detail.getAsJsonArray("split_users").asList().stream().allMatch(s -> isSettled(s.getAsJsonObject())) ? 1 : 0); // settled up: all its shares are
            for (JsonElement e : records.getOrDefault("expense-list", new JsonArray())) {
                JsonObject listed = e.getAsJsonObject();
                if (listed.has("expense_id") && listed.get("expense_id").getAsString().equals(detail.get("expense_id").getAsString())) listed.add("is_settle_up", detail.get("is_settle_up"));
            }
        }
    }

    /** The caller's expense history per team (own-pending-expense-list: what their shares of others' expenses still owe, the expenses' amount_payable; other-: what they have settled of them), a team with none aside. */
    private JsonArray history(boolean pending) {
        JsonElement me = lookUp("session.user_id", new JsonObject());
        Map<String, JsonObject> teams = new LinkedHashMap<>();
        for (JsonElement e : me == null ? new JsonArray() : viewed(records.getOrDefault("expense-list", new JsonArray()))) { // each as the caller sees it
            JsonObject listed = e.getAsJsonObject();
            if (!listed.has("teamId") || !listed.has("is_user_paid_by") || listed.get("is_user_paid_by").getAsInt() == 1) continue; // mine to get back, not to pay
            double amount = pending && listed.has("amount_payable") ? listed.get("amount_payable").getAsDouble() : 0;
            JsonObject detail = pending ? null : detailOf(listed);
            for (JsonElement split : detail == null ? new JsonArray() : detail.getAsJsonArray("split_users")) if (isSettled(split.getAsJsonObject()) && isMine(split.getAsJsonObject(), me)) amount += split.getAsJsonObject().get("split_user_amount").getAsDouble();
            if (amount == 0) continue;
            JsonObject team = teams.computeIfAbsent(listed.get("teamId").getAsString(), id -> { // named once, from the stand-in's teams
                JsonObject made = new JsonObject();
                made.addProperty("team_id", listed.get("teamId").getAsLong());
                JsonElement name = lookUp("team.team_name", made);
                if (name != null) made.add("team_name", name);
                return made;
            });
            String key = pending ? "amount_payable" : "amount_settled";
            team.addProperty(key, (team.has(key) ? team.get(key).getAsDouble() : 0) + amount);
        }
        JsonArray out = new JsonArray();
        teams.values().forEach(out::add);
        return out;
    }

    /** Whether an expense's share is the caller's (me: their user_id, null when none is signed in). */
    private static boolean isMine(JsonObject share, JsonElement me) {
        return me != null && share.has("split_user_id") && share.get("split_user_id").getAsString().equals(me.getAsString());
    }

    /** Whether an expense's share is settled. */
    private static boolean isSettled(JsonObject share) {
        return share.has("is_settle_up") && share.get("is_settle_up").getAsString().equals("1");
    }

    /** A poll vote counted in the poll it answers (the records of quiz-poll-list and quiz-data, and the feed's cards, sharing its ids): its total and each answer's share worked out from the votes, this one included, and the poll the caller's (applied, attempted, the picked answer). */
    private void voted(JsonObject vote) {
        for (String resource : List.of("quiz-poll-list", "quiz-data", "news-feed")) {
            for (JsonElement p : records.getOrDefault(resource, new JsonArray())) {
                JsonObject poll = resource.equals("news-feed") && p.getAsJsonObject().get("data") instanceof JsonObject card ? card : p.getAsJsonObject(); // a feed card's poll is its data
                if (!sameIds(poll, vote, false) || !poll.has("questions")) continue;
                int total = poll.has("total_votes") ? poll.get("total_votes").getAsInt() : 0;
                for (JsonElement q : poll.getAsJsonArray("questions")) {
                    if (!q.getAsJsonObject().get("question_id").getAsString().equals(vote.get("question_id").getAsString())) continue;
                    for (JsonElement a : q.getAsJsonObject().getAsJsonArray("answers")) {
                        JsonObject answer = a.getAsJsonObject();
                        boolean picked = answer.get("answer_id").getAsString().equals(vote.get("answer_id").getAsString());
                        long votes = Math.round((answer.has("percentage") ? answer.get("percentage").getAsDouble() : 0) * total / 100) + (picked ? 1 : 0);
                        answer.addProperty("percentage", Math.round(votes * 100.0 / (total + 1)));
                        answer.addProperty("isAnswered", picked ? 1 : 0); // the caller's answer
                    }
                }
                poll.addProperty("total_votes", total + 1);
                poll.addProperty("is_applied", 1); // the caller voted
                if (poll.has("dataType")) poll.addProperty("dataType", "attempted");
            }
        }
    }

    /** A reaction to a feed post (post?id=&type=like|unlike) on the post as the feed and its detail answer it: the caller's liked state, its likes and reactions counted. */
    private void reacted(JsonObject reaction) {
        boolean like = reaction.get("type").getAsString().equals("like");
        for (JsonObject post : cards(reaction.get("id"))) {
            if ((post.has("is_liked") && post.get("is_liked").getAsInt() == 1) == like) continue; // no change
            post.addProperty("is_liked", like ? 1 : 0);
            for (String total : List.of("total_like", "total_reaction")) post.addProperty(total, (post.has(total) ? post.get(total).getAsInt() : 0) + (like ? 1 : -1));
        }
    }

    /** A comment or reply posted on a feed post (by 1, once kept; 0, the seed's), or one deleted (by -1: its post the one it is listed under), counted on the post as the feed and its detail answer it (total_comment), its latest comment the card's (none when none is left). */
    private void commented(JsonObject record, int by) {
        JsonElement post = record.get("newsfeed_id");
        for (JsonElement e : by >= 0 ? new JsonArray() : records.getOrDefault("news-feed-comments", new JsonArray())) { // the deleted one's post: of the comment it is, or holds it as a reply
            JsonObject comment = e.getAsJsonObject();
            List<JsonElement> own = new ArrayList<>(List.of(comment));
            if (comment.get("reply") instanceof JsonObject reply && reply.get("data") instanceof JsonArray replies) own.addAll(replies.asList());
            if (own.stream().anyMatch(o -> o.isJsonObject() && o.getAsJsonObject().has("_id") && o.getAsJsonObject().get("_id").getAsString().equals(record.get("id").getAsString()))) post = comment.get("postFeedId");
        }
        JsonObject latest = null; // the post's latest comment, the deleted one aside: the card's
        for (JsonElement e : post == null ? new JsonArray() : records.getOrDefault("news-feed-comments", new JsonArray()))
            if (e.getAsJsonObject().has("postFeedId") && e.getAsJsonObject().get("postFeedId").getAsString().equals(post.getAsString()) && !(by < 0 && e.getAsJsonObject().get("_id") instanceof JsonPrimitive id && id.getAsString().equals(record.get("id").getAsString()))) latest = e.getAsJsonObject();
        if (post != null) for (JsonObject card : cards(post)) {
            card.addProperty("total_comment", (card.has("total_comment") ? card.get("total_comment").getAsInt() : 0) + by);
            if (latest == null) card.remove("comment");
            else card.add("comment", latest.deepCopy());
        }
    }

    /** The cards of the feed post with that id, as the feed and its detail answer it. */
    private List<JsonObject> cards(JsonElement id) {
        List<JsonObject> found = new ArrayList<>();
        for (String resource : List.of("news-feed", "news-feed-detail"))
            for (JsonElement p : records.getOrDefault(resource, new JsonArray())) if (p.getAsJsonObject().has("_id") && p.getAsJsonObject().get("_id").getAsString().equals(id.getAsString())) found.add(p.getAsJsonObject());
        return found;
    }

    /** The seller's weekly report for the month its obj asks ({month, year}; -1, none asked: the current month): the month's weeks, each with the report's figures for it, else its figures at 0. */
    private static JsonObject weekly(JsonObject report, String obj) {
        JsonObject asked = obj == null ? new JsonObject() : JsonParser.parseString(obj).getAsJsonObject(), out = report.deepCopy();
        boolean none = !(asked.get("month") instanceof JsonPrimitive && asked.get("year") instanceof JsonPrimitive) || asked.get("month").getAsInt() < 1 || asked.get("year").getAsInt() < 1;
        java.time.YearMonth month = none ? java.time.YearMonth.now() : java.time.YearMonth.of(asked.get("year").getAsInt(), asked.get("month").getAsInt());
        String name = month.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH);
        JsonArray weeks = new JsonArray(), had = report.has("reports") ? report.getAsJsonArray("reports") : new JsonArray();
        for (int day = 1; day <= month.lengthOfMonth(); day += 7) {
            String title = day + " " + name + " - " + Math.min(day + 6, month.lengthOfMonth()) + " " + name;
            JsonObject week = null;
            for (JsonElement r : had) if (r.getAsJsonObject().get("title").getAsString().equals(title)) week = r.getAsJsonObject();
            if (week == null && had.size() > 0) { // a week with no figures: the report's figures at 0
                week = had.get(0).getAsJsonObject().deepCopy();
                week.addProperty("title", title);
                week.getAsJsonArray("statistics").forEach(f -> f.getAsJsonObject().addProperty("value", "0"));
            }
            if (week != null) weeks.add(week);
        }
        out.add("reports", weeks);
        return out;
    }

    /** "other.name": the field of the setting other, or of the record of other (or an item of its lists) whose id-like fields shared with record all have its values; null when none has it. */
    private JsonElement lookUp(String path, JsonObject record) {
        String other = path.substring(0, path.lastIndexOf('.')), name = path.substring(path.lastIndexOf('.') + 1);
        if (other.equals("session")) return caller == null || !sessions.containsKey(caller) ? null : sessions.get(caller).get(name);
        if (singles.containsKey(other)) return sameIds(singles.get(other), record, false) || singles.get(other).keySet().stream().noneMatch(k -> !k.equals("id") && isIdKey(k) && record.has(k)) ? singles.get(other).get(name) : null; // not of another record
        List<JsonObject> candidates = new ArrayList<>(); // the records, then the items of their lists
        records.getOrDefault(other, new JsonArray()).forEach(e -> candidates.add(e.getAsJsonObject()));
        new ArrayList<>(candidates).forEach(c -> c.entrySet().forEach(f -> { if (f.getValue().isJsonArray()) f.getValue().getAsJsonArray().forEach(i -> { if (i.isJsonObject()) candidates.add(i.getAsJsonObject()); }); }));
        for (JsonObject candidate : candidates) {
            if (candidate == record || !candidate.has(name) || candidate.has("id") && candidate.get("id").equals(record.get("id"))) continue; // not the record itself
            Map<String, String> shared = new LinkedHashMap<>(); // the record's id key: the candidate's field for it
            for (String key : record.keySet()) {
                String field = key.equals("id") || !isIdKey(key) ? null : spelled(candidate, record, key);
                if (field != null && record.get(key).isJsonPrimitive() && candidate.get(field).isJsonPrimitive()) shared.put(key, field);
            }
            if (!shared.isEmpty() && shared.entrySet().stream().allMatch(e -> candidate.get(e.getValue()).getAsString().equals(record.get(e.getKey()).getAsString()))) return candidate.get(name).deepCopy(); // a copy: what is made of it stays apart
        }
        return null;
    }

    /** The candidate's field for the record's id key: key itself, else, where the record holds that id under key alone, the same id spelled otherwise (city_id, pk_CityId); null when none. */
    private static String spelled(JsonObject candidate, JsonObject record, String key) {
        if (candidate.has(key)) return key;
        if (record.keySet().stream().filter(k -> idName(k).equals(idName(key))).count() > 1) return null; // two ids of that name (a challenge's pk_teamID and teamId): each by its own name
        return candidate.keySet().stream().filter(k -> idName(k).equals(idName(key))).findFirst().orElse(null);
    }

    /**
     * Into a "#records" resource (any resource for a linked record, items), record changes the record sharing the
     * id-like values of named (tournament_id and tournamentId alike; at least one): its fields replace the old ones (an object's, the old object's fields),
     * a list's items keeping the fields of the old items with the same id-like value, or (items) are added to the
     * old list, an old item with the same own id (the item's first id-like field) taking their fields (a list of rows with no ids replaces the old
     * one). False when there is no such record.
     */
    private boolean keep(String resource, JsonObject record, JsonObject named, boolean items) {
        if (!items && !oneRecord.contains(resource)) return false;
        for (JsonElement e : records.getOrDefault(resource, new JsonArray())) {
            JsonObject old = e.getAsJsonObject();
            if (!sameIds(old, named, false)) continue;
            record.entrySet().forEach(f -> {
                if (f.getValue().isJsonObject() && old.has(f.getKey()) && old.get(f.getKey()).isJsonObject()) { // an object's fields change the old object's
                    f.getValue().getAsJsonObject().entrySet().forEach(g -> { if (items && g.getValue().isJsonArray() && old.getAsJsonObject(f.getKey()).get(g.getKey()) instanceof JsonArray was) was.addAll(g.getValue().getAsJsonArray()); else old.getAsJsonObject(f.getKey()).add(g.getKey(), g.getValue()); }); // a linked list there gains the items
                    return;
                }
                if (f.getKey().equals("id") || !f.getValue().isJsonArray() || !old.has(f.getKey()) || !old.get(f.getKey()).isJsonArray()) {
                    if (!f.getKey().equals("id") || !old.has("id")) old.add(f.getKey(), f.getValue());
                    return;
                }
                boolean rows = f.getValue().getAsJsonArray().asList().stream().anyMatch(i -> i.isJsonObject() && i.getAsJsonObject().keySet().stream().noneMatch(ApiServer::isIdKey)); // rows with no ids (an academy's fee rows): posted whole, the list replaces the old
                JsonArray was = old.getAsJsonArray(f.getKey()), now = items && !rows ? was : new JsonArray();
                for (JsonElement item : f.getValue().getAsJsonArray()) {
                    if (items && item.isJsonObject() && namesNone(item.getAsJsonObject())) { // an item naming none (-1: a whole day): each item there takes its other fields
                        was.forEach(w -> { if (w.isJsonObject()) item.getAsJsonObject().entrySet().forEach(g -> { if (!(isIdKey(g.getKey()) && g.getValue().isJsonPrimitive() && NONE.contains(g.getValue().getAsString()))) w.getAsJsonObject().add(g.getKey(), g.getValue()); }); });
                        continue;
                    }
                    JsonElement same = null;
                    for (JsonElement w : was) if (w.isJsonObject() && item.isJsonObject() && (items ? sameItem(w.getAsJsonObject(), item.getAsJsonObject()) : sameIds(w.getAsJsonObject(), item.getAsJsonObject(), true))) same = w;
                    if (same != null && items) { // already there: the link's fields change it
                        for (Map.Entry<String, JsonElement> g : item.getAsJsonObject().entrySet()) same.getAsJsonObject().add(g.getKey(), g.getValue());
                        continue;
                    }
                    if (same != null) same.getAsJsonObject().entrySet().forEach(g -> { if (!item.getAsJsonObject().has(g.getKey())) item.getAsJsonObject().add(g.getKey(), g.getValue()); });
                    now.add(item);
                }
                old.add(f.getKey(), now);
            });
            return true;
        }
        return false;
    }

    /** Whether an item's own id (its first id-like field) means none: it stands for each item of the list there. */
    private static boolean namesNone(JsonObject item) {
        return item.keySet().stream().filter(ApiServer::isIdKey).findFirst().map(k -> item.get(k).isJsonPrimitive() && NONE.contains(item.get(k).getAsString())).orElse(false);
    }

    /** Whether a is the item that b stands for: the one with b's own id (its first id-like field), whatever its other ids (a banner's new sub-category). */
    private static boolean sameItem(JsonObject a, JsonObject b) {
        JsonObject own = new JsonObject();
        b.keySet().stream().filter(ApiServer::isIdKey).findFirst().ifPresent(k -> own.add(k, b.get(k)));
        return sameIds(a, own, true);
    }

    /** Whether b shares a's id-like values (the fields both have, one at least, a value meaning none aside; with id only when withId). */
    private static boolean sameIds(JsonObject a, JsonObject b, boolean withId) {
        int shared = 0;
        for (String key : b.keySet()) {
            if (!isIdKey(key) || key.equals("id") && !withId || !b.get(key).isJsonPrimitive()) continue;
            for (String other : a.keySet()) {
                if (!idName(other).equals(idName(key)) || !a.get(other).isJsonPrimitive()
                        || NONE.contains(a.get(other).getAsString()) || NONE.contains(b.get(key).getAsString())) continue;
                if (!a.get(other).getAsString().equals(b.get(key).getAsString())) return false;
                shared++;
            }
        }
        return shared > 0;
    }

    /**
     * The NRR statement that the backend works out from the tournament's standings (the rows of its "standings"
     * groups, ranked by wins, then NRR = runs scored / overs faced - runs conceded / overs bowled): what the team
     * needs to win this match by to pass the NRR of the team now at the position asked, batting first (the most runs
     * the opponent may make) or chasing (the overs within which to reach the target).
     */
    private String nrr(JsonObject asked) {
        List<JsonObject> rows = new ArrayList<>();
        records.getOrDefault("standings", new JsonArray()).forEach(g -> { if (g.getAsJsonObject().get("tournamentId").getAsString().equals(asked.get("tournament_id").getAsString()) && g.getAsJsonObject().has("standing")) g.getAsJsonObject().getAsJsonArray("standing").forEach(r -> rows.add(r.getAsJsonObject())); });
        rows.sort(java.util.Comparator.comparingDouble((JsonObject r) -> -figure(r, "won")).thenComparingDouble(r -> -rate(r, 0, 0, 0, 0)));
        JsonObject mine = null, opponent = null;
        for (JsonObject r : rows) {
            if (r.get("team_id").getAsString().equals(asked.get("team_id").getAsString())) mine = r;
            if (r.get("team_id").getAsString().equals(asked.get("opponent_team_id").getAsString())) opponent = r;
        }
        int runs = asked.get("runs").getAsInt(), overs = Math.max(1, asked.get("overs").getAsInt()), position = asked.get("position").getAsInt();
        if (mine == null || position < 1 || position > rows.size()) return "The standings have no such team or position";
        JsonObject target = rows.get(position - 1);
        if (target == mine) return String.format(java.util.Locale.ROOT, "%s is at position %d already (NRR %.3f)", mine.get("team_name").getAsString(), position, rate(mine, 0, 0, 0, 0));
        boolean first = asked.get("is_batting_first").getAsInt() == 1;
        for (int limit = first ? runs - 1 : overs * 6; limit >= (first ? 0 : 1); limit--) { // the opponent's runs, or the balls of the chase
            double faced = first ? overs : limit / 6.0, scored = first ? runs : runs + 1, conceded = first ? limit : runs;
            double my = rate(mine, scored, faced, conceded, overs), theirs = target == opponent ? rate(target, conceded, overs, scored, faced) : rate(target, 0, 0, 0, 0);
            if (my > theirs) {
                return String.format(java.util.Locale.ROOT, first ? "Batting first with %2$d in %3$d overs, restrict %4$s to %5$s runs or fewer in %3$d overs to go above %6$s (position %7$d) on NRR: %8$.3f against their %9$.3f"
                        : "Chase %1$d (%4$s made %2$d in %3$d overs) within %5$s overs to go above %6$s (position %7$d) on NRR: %8$.3f against their %9$.3f",
                        runs + 1, runs, overs, opponent == null ? "the opponent" : opponent.get("team_name").getAsString(), first ? String.valueOf(limit) : limit / 6 + "." + limit % 6,
                        target.get("team_name").getAsString(), position, my, theirs);
            }
        }
        return String.format(java.util.Locale.ROOT, "Even a win by the widest margin leaves %s's NRR below that of %s (position %d)", mine.get("team_name").getAsString(), target.get("team_name").getAsString(), position);
    }

    /** A standings row's NRR with this match's runs scored, overs faced, runs conceded and overs bowled added. */
    private static double rate(JsonObject row, double scored, double faced, double conceded, double bowled) {
        double facedAll = figure(row, "overs_faced") + faced, bowledAll = figure(row, "overs_bowled") + bowled;
        return (facedAll == 0 ? 0 : (figure(row, "runs_scored") + scored) / facedAll) - (bowledAll == 0 ? 0 : (figure(row, "runs_conceded") + conceded) / bowledAll);
    }

    /** A row's number (0 when it has none); overs written 38.2 are 38 overs and 2 balls. */
    private static double figure(JsonObject row, String key) {
        String[] parts = row.has(key) ? row.get(key).getAsString().split("\\.") : new String[]{"0"};
        return Integer.parseInt(parts[0]) + (parts.length > 1 ? Integer.parseInt(parts[1]) / 6.0 : 0);
    }

    /** An id-like key as the same id under another spelling reads: tournament_id, tournamentId and pk_tournamentID alike. */
    private static String idName(String key) {
        return key.replace("_", "").toLowerCase(java.util.Locale.ROOT).replaceFirst("^pk", "");
    }

    /** A query key that names one record (id, teamId, team_id ...): such a GET answers that record itself. */
    private static boolean isIdKey(String key) {
        return key.equals("id") || key.endsWith("Id") || key.endsWith("_id") || key.endsWith("ID");
    }

    /** Turns the envelope into an error envelope; returns the HTTP code. */
    private static int error(JsonObject envelope, int code, String message) {
        envelope.addProperty("status", false);
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.remove("data");
        return code;
    }

    /** The seed's "#links" of resource (none: empty). */
    private JsonArray linksOf(String resource) {
        return links.has(resource) ? links.getAsJsonArray(resource) : new JsonArray();
    }

    /** Where resource's links show record (the records there sharing the id-like values they give it): change's fields change them, or (change null) they go (of a link that puts items in a list field, those items). */
    private void linked(String resource, JsonObject record, JsonObject change) {
        for (JsonElement link : linksOf(resource)) {
            JsonObject to = link.getAsJsonObject(), ids = new JsonObject();
            (to.has("with") ? to.getAsJsonObject("with") : new JsonObject()).entrySet().forEach(f -> { JsonElement v = fill(f.getValue(), record); if (isIdKey(f.getKey()) && v != null && v.isJsonPrimitive()) ids.add(f.getKey(), v); });
            JsonArray there = records.getOrDefault(to.get("to").getAsString(), new JsonArray());
            if (change == null && singles.containsKey(to.get("to").getAsString())) unlisted(singles.get(to.get("to").getAsString()), ids);
            JsonObject items = new JsonObject(); // the list fields of items that the link gives it
            (to.has("with") ? fill(to.get("with"), record).getAsJsonObject() : new JsonObject()).entrySet().forEach(f -> { if (f.getValue().isJsonArray() && f.getValue().getAsJsonArray().asList().stream().anyMatch(JsonElement::isJsonObject)) items.add(f.getKey(), f.getValue()); });
            for (JsonElement e : new ArrayList<>(there.asList())) {
                if (change == null && !sameIds(e.getAsJsonObject(), ids, false)) unlisted(e, ids);
                if (!sameIds(e.getAsJsonObject(), ids, false)) continue;
                if (change == null && items.size() > 0) items.entrySet().forEach(f -> { if (e.getAsJsonObject().get(f.getKey()) instanceof JsonArray held) held.asList().removeIf(i -> i.isJsonObject() && f.getValue().getAsJsonArray().asList().stream().anyMatch(gone -> gone.isJsonObject() && sameItem(i.getAsJsonObject(), gone.getAsJsonObject()))); });
                else if (change == null) there.remove(e);
                else change.entrySet().forEach(f -> { if (!isIdKey(f.getKey())) e.getAsJsonObject().add(f.getKey(), f.getValue()); });
            }
        }
    }

    /** The items of e's lists, at any depth, that share the id-like values of ids go. */
    private static void unlisted(JsonElement e, JsonObject ids) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().asList().removeIf(i -> i.isJsonObject() && sameIds(i.getAsJsonObject(), ids, false));
            e.getAsJsonArray().forEach(i -> unlisted(i, ids));
        }
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(f -> unlisted(f.getValue(), ids));
    }

    /** A link to a setting: the setting takes the fields the link gives it (an object's into its object, at any depth); false when the link goes to a list. */
    private boolean toSetting(JsonObject to, JsonObject source) {
        JsonObject setting = singles.get(to.get("to").getAsString());
        if (setting == null) return false;
        merged(setting, fill(to.has("with") ? to.get("with") : new JsonObject(), source).getAsJsonObject());
        return true;
    }

    /** into takes change's fields, an object's into its object. */
    private static void merged(JsonObject into, JsonObject change) {
        change.entrySet().forEach(f -> { if (f.getValue().isJsonObject() && into.get(f.getKey()) instanceof JsonObject old) merged(old, f.getValue().getAsJsonObject()); else into.add(f.getKey(), f.getValue()); });
    }

    /** One page (1-based, pagesize records, 20 by default) and the link to the next one. */
    private static void page(JsonObject envelope, JsonArray found, String path, Map<String, String> query) {
        int number = Math.max(1, parse(query.get("page"), 1));
        int size = Math.max(1, parse(query.get("pagesize"), 20));
        JsonArray data = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(found.size(), number * size); i++) data.add(found.get(i));
        long now = System.currentTimeMillis();
        JsonObject page = new JsonObject();
        String datetime = query.getOrDefault("datetime", String.valueOf(now));
        page.addProperty("next", number * size < found.size() ? path + "?page=" + (number + 1) + "&datetime=" + datetime : null);
        page.addProperty("previous", number > 1 ? path + "?page=" + (number - 1) + "&datetime=" + datetime : null);
        page.addProperty("serverdatetime", now);
        envelope.add("data", data);
        envelope.add("page", page);
    }

    private static int parse(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The records whose id is one of the path's ids (all when it has none) and whose fields match the query. */
    private JsonArray select(JsonArray list, List<String> ids, Map<String, String> query) {
        return select(list, ids, query, false);
    }

    /** strict (changes and removals): every query field must be in the record and equal. */
    private JsonArray select(JsonArray list, List<String> ids, Map<String, String> query, boolean strict) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject record = e.getAsJsonObject();
            boolean match = ids.isEmpty() || record.has("id") && ids.contains(record.get("id").getAsString());
            for (Map.Entry<String, String> q : query.entrySet()) {
                if (PAGING.contains(q.getKey())) continue;
                JsonElement field = record.get(q.getKey());
                if (field == null && strict && isIdKey(q.getKey())) for (String key : record.keySet()) if (idName(key).equals(idName(q.getKey()))) field = record.get(key); // the same id spelled otherwise
                if (field == null && searchKeys.contains(q.getKey())) { // what a user typed
                    if (!names(record).contains(q.getValue().toLowerCase(java.util.Locale.ROOT))) match = false;
                } else if (field == null ? strict : field.isJsonPrimitive() && !field.getAsString().equals(q.getValue())) match = false;
            }
            if (match) out.add(record);
        }
        return out;
    }

    /** The record's names, titles and numbers (of its objects too), lower case, one a line. */
    private static String names(JsonObject record) {
        StringBuilder out = new StringBuilder();
        record.entrySet().forEach(f -> {
            String key = f.getKey().toLowerCase(java.util.Locale.ROOT);
            if (f.getValue().isJsonObject()) out.append(names(f.getValue().getAsJsonObject()));
            else if (f.getValue().isJsonPrimitive() && (key.contains("name") || key.contains("title") || key.contains("mobile") || key.contains("number"))) out.append(f.getValue().getAsString().toLowerCase(java.util.Locale.ROOT)).append('\n');
        });
        return out.toString();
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

    /** The records posted: each item of a JSON array body, else the one record of a JSON, form or multipart body (a file part kept: its url, photo or video). */
    private List<JsonObject> body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.startsWith("[")) {
            List<JsonObject> items = new ArrayList<>();
            JsonParser.parseString(text).getAsJsonArray().forEach(e -> items.add(e.getAsJsonObject()));
            return items;
        }
        if (text.startsWith("{")) {
            JsonObject record = JsonParser.parseString(text).getAsJsonObject();
            record.entrySet().forEach(f -> { JsonElement v = f.getValue().isJsonPrimitive() ? json(f.getValue().getAsString()) : null; if (v != null) f.setValue(v); }); // a JSON text field: the structure it is
            return List.of(record);
        }
        JsonObject record = new JsonObject();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!text.isEmpty() && type.startsWith("application/x-www-form-urlencoded")) query(text).forEach(record::addProperty);
        if (type.startsWith("multipart/")) for (String part : new String(bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1")))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end)), file = Pattern.compile("; filename=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find()) continue;
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1); // less the line break before the next boundary
            if (!file.find()) {
                record.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
                continue;
            }
            uploads.add(content);
            boolean video = part.substring(0, end).toLowerCase(java.util.Locale.ROOT).contains("content-type: video") || String.valueOf(URLConnection.guessContentTypeFromName(file.group(1))).startsWith("video");
            record.addProperty("url", baseUrl() + "uploads/" + (uploads.size() - 1) + "/" + file.group(1));
            record.addProperty("media_type", video ? "video" : "image");
            record.addProperty("is_photo", video ? 0 : 1);
        }
        return List.of(record);
    }

    /** A text that is a JSON array or object (strict JSON), as that structure; null otherwise. */
    private static JsonElement json(String text) {
        if (!text.startsWith("[") && !text.startsWith("{")) return null;
        try {
            com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new java.io.StringReader(text)); // strict: a typed "[Sale]" stays text
            JsonElement parsed = new com.google.gson.Gson().getAdapter(JsonElement.class).read(reader);
            return reader.peek() == com.google.gson.stream.JsonToken.END_DOCUMENT ? parsed : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The last record of resource posted for that number (its account, the PIN last set for it); empty when none. */
    private JsonObject byNumber(String resource, JsonElement mobile) {
        JsonObject found = new JsonObject();
        for (JsonElement e : records.getOrDefault(resource, new JsonArray())) if (mobile.equals(e.getAsJsonObject().get("mobile"))) found = e.getAsJsonObject();
        return found;
    }
}
