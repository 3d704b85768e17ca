/*
 * Stand-in for the backend's match centre, part of the REST API server that can't be had here: what the server
 * makes of a scored match. The scoring app syncs its local tables to "match" (the match, both innings' scores,
 * the current innings' batting, bowling and fall of wickets, the squads), and the scorecard editor publishes an edit
 * to "scoring-data" (the same tables, every innings); from the last word on each innings this builds the match's
 * "match-type" (live or finished), "match-summary" (with the scorer's match notes) and "match-score-card" records,
 * in the shapes the seed's records have, so that the match centre shows what was scored. Fields an earlier record
 * of the match holds (ground, tournament, team names) stay.
 */
package com.norvirex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MatchCentre {
    /** Dismissal names by the app's dismiss type id (1 Bowled ... 21 Absent). */
    private static final String[] DISMISSALS = {"", "Bowled", "Caught", "Stumped", "Caught And Bowled", "LBW", "Run Out",
            "Handled The Ball", "Hit Wicket", "Hit The Ball Twice", "Caught Behind", "Obstructing The Field", "Timed Out",
            "Retired Hurt", "Retired Out", "Other", "Caught By Substitute", "Stumped Off Wide", "Run Out By Substitute",
            "Caught By Substitute Keeper", "Mankad", "Absent"};

    private final Map<String, JsonArray> records;
    private final Map<String, String> players = new HashMap<>();

    private MatchCentre(Map<String, JsonArray> records) {
        this.records = records;
    }

    /** A sync of match matchId has come: its summary and score card are built again from what was synced. */
    static void synced(Map<String, JsonArray> records, String matchId) {
        new MatchCentre(records).build(matchId);
    }

    private void build(String matchId) {
        JsonObject latest = null, created = null;
        boolean ended = false;
        Map<Integer, JsonObject> innings = new TreeMap<>(); // the last sync of each innings
        for (String resource : List.of("match", "scoring-data")) { // the scorer's syncs, then a published edit of the scorecard (every innings, the match over)
            for (JsonElement e : records.getOrDefault(resource, new JsonArray())) {
                JsonObject sync = e.getAsJsonObject();
                if (!sync.has("tbl_Match") && text(sync, "id").equals(matchId)) created = sync;
                if (!sync.has("tbl_Match") || !text(sync, "match_id").equals(matchId)) continue;
                latest = sync;
                ended = resource.equals("scoring-data") || number(sync, "is_match_end") == 1;
                if (resource.equals("match")) innings.put(number(sync, "current_inning"), sync);
                else for (JsonElement d : rows(sync, "tbl_MatchDetail")) innings.put(number(d, "inning"), sync);
                for (JsonElement p : rows(sync, "tbl_PlayerSquad")) players.put(text(p, "fk_player_id"), text(p, "player_name"));
            }
        }
        if (latest == null || rows(latest, "tbl_Match").size() == 0) return;
        JsonObject match = rows(latest, "tbl_Match").get(0).getAsJsonObject();
        JsonObject summary = earlier("match-summary", matchId), card = earlier("match-score-card", matchId);
        String teamA = String.valueOf(number(match, "fk_ATeamId")), teamB = String.valueOf(number(match, "fk_BTeamId"));
        String result = result(match, summary, teamA, teamB, ended);
        for (JsonObject record : List.of(summary, card)) {
            record.addProperty("matchId", matchId);
            record.addProperty("match_type", text(match, "match_type"));
            record.addProperty("overs", number(match, "overs"));
            record.addProperty("ball_type", text(match, "ball_type"));
            record.addProperty("match_inning", number(match, "inning"));
            record.addProperty("current_inning", number(match, "current_inning"));
            record.addProperty("start_datetime", text(match, "start_datetime"));
            record.addProperty("status", ended ? "past" : "live");
            if (created != null && created.has("groundName")) record.addProperty("ground_name", text(created, "groundName"));
        }
        JsonObject outcome = new JsonObject();
        outcome.addProperty("summary", result);
        outcome.addProperty("target", "-");
        summary.add("match_summary", outcome);
        card.addProperty("match_result", result);
        JsonArray batting = new JsonArray(), bowling = new JsonArray(), notes = new JsonArray();
        summary.add("team_a", team(summary, teamA, latest, innings, false));
        summary.add("team_b", team(summary, teamB, latest, innings, false));
        card.add("team_a", team(card, teamA, latest, innings, true));
        card.add("team_b", team(card, teamB, latest, innings, true));
        for (JsonObject sync : new LinkedHashSet<>(innings.values())) {
            for (JsonElement b : rows(sync, "tbl_PlayerBattingInfo")) batting.add(batter(b.getAsJsonObject()));
            for (JsonElement b : rows(sync, "tbl_PlayerBowlingInfo")) bowling.add(bowler(b.getAsJsonObject()));
            for (JsonElement n : rows(sync, "tbl_MatchNote")) {
                JsonObject note = new JsonObject();
                note.addProperty("team_id", number(n.getAsJsonObject(), "fk_team_id"));
                note.addProperty("note", text(n, "note"));
                notes.add(note);
            }
        }
        summary.add("match_notes", notes);
        JsonObject best = new JsonObject();
        best.add("batting", best(batting, "runs", "balls"));
        best.add("bowling", best(bowling, "wickets", "runs"));
        summary.add("best_performances", best);
        JsonObject type = earlier("match-type", matchId);
        type.addProperty("matchId", matchId);
        type.addProperty("type", ended ? 3 : 1); // finished, or live
        replace("match-type", matchId, type);
        replace("match-summary", matchId, summary);
        replace("match-score-card", matchId, card);
    }

    /** The match's result once it has ended (the winner and margin the scorer's app stored); "" while it is played. */
    private String result(JsonObject match, JsonObject summary, String teamA, String teamB, boolean ended) {
        String won = text(match, "fk_WonTeamId"), outcome = text(match, "match_result");
        if (!ended) return "";
        if (!won.equals("0") && outcome.equalsIgnoreCase("Resulted")) return teamName(summary, won) + " won by " + text(match, "win_by").trim();
        return outcome + " between " + teamName(summary, teamA) + " and " + teamName(summary, teamB);
    }

    /** A side: its innings (score, overs) and, for the score card, each innings' batting, bowling, extras and wickets. */
    private JsonObject team(JsonObject record, String teamId, JsonObject latest, Map<Integer, JsonObject> syncs, boolean scorecard) {
        JsonObject team = new JsonObject();
        team.addProperty("id", Integer.parseInt(teamId));
        team.addProperty("name", teamName(record, teamId));
        JsonArray innings = new JsonArray(), cards = new JsonArray();
        List<String> scores = new ArrayList<>();
        for (JsonElement e : rows(latest, "tbl_MatchDetail")) {
            JsonObject detail = e.getAsJsonObject();
            if (!text(detail, "fk_TeamId").equals(teamId) || text(detail, "inning_start_time").isEmpty() && number(detail, "balls_played") == 0) continue; // not batted yet
            int inning = number(detail, "inning");
            String score = number(detail, "total_run") + "/" + number(detail, "total_wicket"), overs = "(" + text(detail, "overs_played") + " Ov)";
            JsonObject one = new JsonObject();
            one.addProperty("inning", inning);
            one.addProperty("team_id", Integer.parseInt(teamId));
            one.addProperty("team_name", team.get("name").getAsString());
            for (String field : List.of("total_run", "total_wicket", "balls_played", "penalty_run", "is_all_out", "is_declare", "is_forfeited")) one.add(field, detail.get(field));
            one.addProperty("over_played", text(detail, "overs_played"));
            one.addProperty("score_summary", score);
            one.addProperty("over_summary", overs);
            innings.add(one);
            scores.add(scorecard ? score + " " + overs : score);
            if (!scorecard) continue;
            JsonObject sync = syncs.getOrDefault(inning, new JsonObject()), card = new JsonObject();
            JsonArray batting = new JsonArray(), bowling = new JsonArray(), wickets = new JsonArray();
            for (JsonElement b : rows(sync, "tbl_PlayerBattingInfo")) if (text(b, "fk_team_id").equals(teamId) && number(b, "inning") == inning) batting.add(batter(b.getAsJsonObject()));
            for (JsonElement b : rows(sync, "tbl_PlayerBowlingInfo")) if (!text(b, "fk_team_id").equals(teamId) && number(b, "inning") == inning) bowling.add(bowler(b.getAsJsonObject()));
            for (JsonElement w : rows(sync, "tbl_FallOfWicket")) {
                if (number(w, "inning") != inning) continue;
                JsonObject wicket = new JsonObject();
                wicket.addProperty("dismiss_player_name", players.getOrDefault(text(w, "fk_dismiss_player_id"), ""));
                wicket.addProperty("run", number(w, "run"));
                wicket.addProperty("wicket", number(w, "wicket"));
                wicket.addProperty("over", text(w, "overs"));
                wickets.add(wicket);
            }
            JsonObject extras = new JsonObject(), fall = new JsonObject();
            extras.addProperty("total", text(detail, "total_extra"));
            extras.addProperty("summary", "");
            fall.add("data", wickets);
            card.add("batting", batting);
            card.add("bowling", bowling);
            card.add("extras", extras);
            card.add("fall_of_wicket", fall);
            card.add("to_be_bat", new JsonArray());
            cards.add(card);
        }
        team.addProperty("summary", String.join(" & ", scores));
        team.add("innings", innings);
        if (scorecard) team.add("scorecard", cards);
        return team;
    }

    private JsonObject batter(JsonObject row) {
        JsonObject batter = new JsonObject();
        int runs = number(row, "run_scored"), balls = number(row, "ball_faced");
        batter.addProperty("player_id", number(row, "fk_player_id"));
        batter.addProperty("inning", number(row, "inning"));
        batter.addProperty("name", players.getOrDefault(text(row, "fk_player_id"), ""));
        batter.addProperty("how_to_out", howOut(row));
        batter.addProperty("runs", runs);
        batter.addProperty("balls", balls);
        batter.addProperty("4s", number(row, "rn4s"));
        batter.addProperty("6s", number(row, "rn6s"));
        batter.addProperty("SR", balls == 0 ? 0 : Math.round(runs * 10000.0 / balls) / 100.0);
        return batter;
    }

    /** The scorecard's dismissal: "not out", "b Bowler", "c Fielder b Bowler", "run out (Fielder)", ... */
    private String howOut(JsonObject row) {
        if (!text(row, "status").equalsIgnoreCase("OUT")) return "not out";
        int dismissal = number(row, "fk_dismiss_type_id");
        String bowler = " b " + players.getOrDefault(text(row, "fk_bowler_id"), ""), fielder = players.getOrDefault(text(row, "fk_dap1_player_id"), players.getOrDefault(text(row, "fk_wk_player_id"), ""));
        switch (dismissal) {
            case 1: return bowler.trim();
            case 2: case 10: case 16: case 19: return "c " + fielder + bowler;
            case 3: case 17: return "st " + fielder + bowler;
            case 4: return "c &" + bowler;
            case 5: return "lbw" + bowler;
            case 8: return "hit wicket" + bowler;
            case 6: case 18: return "run out (" + fielder + ")";
            default: return dismissal > 0 && dismissal < DISMISSALS.length ? DISMISSALS[dismissal].toLowerCase() : "out";
        }
    }

    private JsonObject bowler(JsonObject row) {
        JsonObject bowler = new JsonObject();
        int runs = number(row, "run"), balls = number(row, "balls");
        bowler.addProperty("player_id", number(row, "fk_player_id"));
        bowler.addProperty("inning", number(row, "inning"));
        bowler.addProperty("name", players.getOrDefault(text(row, "fk_player_id"), ""));
        bowler.addProperty("overs", text(row, "overs").isEmpty() ? balls / 6 + "." + balls % 6 : text(row, "overs")); // from its balls where the row has no overs
        bowler.addProperty("balls", balls);
        bowler.addProperty("maidens", number(row, "maidens"));
        bowler.addProperty("runs", runs);
        bowler.addProperty("wickets", number(row, "wickets"));
        bowler.addProperty("economy_rate", balls == 0 ? 0 : Math.round(runs * 600.0 / balls) / 100.0);
        bowler.addProperty("wide", number(row, "wide"));
        bowler.addProperty("noball", number(row, "no_ball"));
        return bowler;
    }

    /** The two best: most of more, then fewest of fewer (runs off fewest balls, wickets for fewest runs). */
    private static JsonArray best(JsonArray all, String more, String fewer) {
        List<JsonObject> sorted = new ArrayList<>();
        all.forEach(e -> sorted.add(e.getAsJsonObject()));
        sorted.sort((a, b) -> number(a, more) != number(b, more) ? number(b, more) - number(a, more) : number(a, fewer) - number(b, fewer));
        JsonArray out = new JsonArray();
        sorted.stream().limit(2).forEach(out::add);
        return out;
    }

    /** The team's name as the match's record or another record the server keeps names it; "" when none does. */
    private String teamName(JsonObject record, String teamId) {
        for (String side : List.of("team_a", "team_b")) {
            JsonElement team = record.get(side);
            if (team != null && team.isJsonObject() && text(team, "id").equals(teamId) && !text(team, "name").isEmpty()) return text(team, "name");
        }
        for (JsonArray list : records.values()) {
            for (JsonElement e : list) {
                if (e.isJsonObject() && text(e, "team_id").equals(teamId) && !text(e, "team_name").isEmpty()) return text(e, "team_name");
            }
        }
        return "";
    }

    /** A copy of the resource's record of the match (a new one when there is none). */
    private JsonObject earlier(String resource, String matchId) {
        for (JsonElement e : records.getOrDefault(resource, new JsonArray())) {
            if (text(e, "matchId").equals(matchId)) return e.getAsJsonObject().deepCopy();
        }
        return new JsonObject();
    }

    private void replace(String resource, String matchId, JsonObject record) {
        JsonArray list = records.computeIfAbsent(resource, k -> new JsonArray()), kept = new JsonArray();
        for (JsonElement e : list) if (!text(e, "matchId").equals(matchId)) kept.add(e);
        kept.add(record);
        records.put(resource, kept);
    }

    private static JsonArray rows(JsonObject sync, String table) {
        JsonElement rows = sync.get(table);
        return rows != null && rows.isJsonArray() ? rows.getAsJsonArray() : new JsonArray();
    }

    private static int number(JsonElement record, String field) {
        try {
            return Integer.parseInt(text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(JsonElement record, String field) {
        JsonElement value = record.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
