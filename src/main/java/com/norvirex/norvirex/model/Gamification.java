/*
 * Holds one badge as a player holds it, with the player's name, photo and two counts. It is filled
 * either by Gson through the @SerializedName keys or by the JSONObject constructor reading the
 * same keys by hand. A key renamed on the server has to change in both places. The 0/1 lock flag
 * is kept as an int and read as a boolean through isLocked().
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

/** Gamification as the server sends it (Gson) and as it travels in intents. */
public class Gamification extends JsonParcelable {
    /**
     * Android looks up a public static CREATOR to rebuild the object from a parcel. JsonCreator is
     * given this class so it produces Gamification instances.
     */
    public static final Creator<Gamification> CREATOR = new JsonCreator<>(Gamification.class);
    @SerializedName("player_gamification_id") @Expose private int playerGamificationId;
    @SerializedName("player_id") @Expose private int playerId;
    @SerializedName("player_name") @Expose private String playerName;
    @SerializedName("player_photo") @Expose private String playerPhoto;
    @SerializedName("gamification_id") @Expose private int gamificationId;
    @SerializedName("is_player_pro") @Expose private int isPlayerPro;
    @SerializedName("name") @Expose private String name;
    @SerializedName("description") @Expose private String description;
    @SerializedName("icon") @Expose private String icon;
    /**
     * Raw flag as sent; isLocked() turns only the value 1 into true, so 0 or 2 both read as
     * unlocked.
     */
    @SerializedName("is_locked") @Expose private int isLocked;
    @SerializedName("is_all_matches") @Expose private int isAllMatches;
    /**
     * Both keys are spelled exactly as on the wire ("acount", "bcount"), and the JSONObject
     * constructor repeats the spelling.
     */
    @SerializedName("player_acount") @Expose private int playerACount;
    @SerializedName("player_bcount") @Expose private int playerBCount;

    /**
     * Empty constructor so Gson can create the object before setting the fields from the keys.
     */
    public Gamification() {
    }

    /**
     * On this path a missing key gives 0 for ints and "" for strings, while a Gson parse leaves
     * absent strings null. Callers may therefore see either an empty string or null for the same
     * gap.
     */
    public Gamification(JSONObject json) {
        playerGamificationId = json.optInt("player_gamification_id");
        playerId = json.optInt("player_id");
        gamificationId = json.optInt("gamification_id");
        playerName = json.optString("player_name");
        playerPhoto = json.optString("player_photo");
        isPlayerPro = json.optInt("is_player_pro");
        name = json.optString("name");
        description = json.optString("description");
        icon = json.optString("icon");
        isLocked = json.optInt("is_locked");
        isAllMatches = json.optInt("is_all_matches");
        playerACount = json.optInt("player_acount");
        playerBCount = json.optInt("player_bcount");
    }

    public int getPlayerGamificationId() { return playerGamificationId; }
    public void setPlayerGamificationId(int playerGamificationId) { this.playerGamificationId = playerGamificationId; }
    public int getPlayerId() { return playerId; }
    public void setPlayerId(int playerId) { this.playerId = playerId; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getPlayerPhoto() { return playerPhoto; }
    public void setPlayerPhoto(String playerPhoto) { this.playerPhoto = playerPhoto; }
    public int getIsPlayerPro() { return isPlayerPro; }
    public void setIsPlayerPro(int isPlayerPro) { this.isPlayerPro = isPlayerPro; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getIsLocked() { return isLocked; }
    /**
     * Derived view of the raw int: for example, is_locked 1 gives true and 0 gives false.
     */
    public boolean isLocked() { return isLocked == 1; }
    /** The badge itself (the same for every player who holds it). */
    public int getGamificationId() { return gamificationId; }
    /**
     * Takes the raw int, so setIsLocked(1) is what makes isLocked() return true.
     */
    public void setIsLocked(int isLocked) { this.isLocked = isLocked; }
    public int getIsAllMatches() { return isAllMatches; }
    public void setIsAllMatches(int isAllMatches) { this.isAllMatches = isAllMatches; }
    public int getPlayerACount() { return playerACount; }
    public void setPlayerACount(int playerACount) { this.playerACount = playerACount; }
    public int getPlayerBCount() { return playerBCount; }
    public void setPlayerBCount(int playerBCount) { this.playerBCount = playerBCount; }
}
