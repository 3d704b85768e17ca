package com.norvirex.norvirex.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A player's career stats from player-stats: stat tiles per kind (batting, bowling, fielding, captain); items holds them all. */
public class PlayerStats {
    public static final String[] KINDS = {"batting", "bowling", "fielding", "captain"};
    public final List<StatesModel> items = new ArrayList<>();
    private final List<List<StatesModel>> byKind = new ArrayList<>();

    public PlayerStats(JSONObject json) {
        for (String kind : KINDS) {
            List<StatesModel> tiles = new ArrayList<>();
            JSONArray array = json == null ? null : json.optJSONArray(kind);
            for (int i = 0; array != null && i < array.length(); i++) tiles.add(new StatesModel(array.optJSONObject(i)));
            byKind.add(tiles);
            items.addAll(tiles);
        }
    }

    /** The tiles of a kind, by its place in KINDS. */
    public List<StatesModel> get(int kind) {
        return byKind.get(kind);
    }
}
