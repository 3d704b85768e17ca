/*
 * Round-trips the model classes the screens pass around. Each model is built the way the app
 * builds it, either by Gson or by a JSONObject constructor. It then goes one of two ways: written
 * straight to a Parcel and read back through the class's CREATOR, or put in an Intent that is
 * written whole and read back as an extra. The intent route also covers a list of parcelables, a
 * Serializable extra, and extras that need a class loader set. Several cases leave sections out of
 * the JSON to show that absent or empty parts survive.
 */
package com.norvirex.norvirex.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;

import com.google.gson.Gson;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Models keep what the screens read when they travel in an intent; an insights graph read from the server's JSON keeps its config and points through an intent's Parcel. */
@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    @Test
    public void graphFromJsonSurvivesParcel() {
        String json = "{\"graph_config\":{\"name\":\"Ball wise boundaries\",\"help_video\":\"v1\",\"color\":[\"#FF0000\",\"#00FF00\"]},"
                + "\"graph_data\":[{\"title\":\"4s\",\"value\":\"12\"},{\"title\":\"6s\",\"value\":\"3\"}]}";
        // Gson fills the nested graph config and the list of title and value points from the JSON
        // keys.
        BallWiseBoundaryModel model = new Gson().fromJson(json, BallWiseBoundaryModel.class);

        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewound so the creator reads what was just written.
        parcel.setDataPosition(0);
        BallWiseBoundaryModel copy = BallWiseBoundaryModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Ball wise boundaries", copy.getGraphConfig().getName());
        assertEquals("v1", copy.getGraphConfig().getHelpVideo());
        // The second colour and the second point are checked, so list order must be kept.
        assertEquals("#00FF00", copy.getGraphConfig().getColor().get(1));
        assertEquals(2, copy.getGraphData().size());
        assertEquals("6s", copy.getGraphData().get(1).getTitle());
        assertEquals("3", copy.getGraphData().get(1).getValue());
    }

    @Test
    public void playersFromJsonTravelInIntent() throws Exception {
        Player player = new Player(new JSONObject().put("player_id", 42).put("name", "Ravi").put("is_player_pro", 1));
        // Substitute is set after construction, so the check below shows this flag is written to
        // the parcel, not only read from JSON.
        player.setSubstitute(true);
        ArrayList<Player> players = new ArrayList<>();
        players.add(player);
        Intent intent = new Intent().putParcelableArrayListExtra("players", players);

        Parcel parcel = Parcel.obtain();
        // Writing the whole intent and reading it back through Intent.CREATOR forces the extras to
        // be rebuilt from the parcel's bytes.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras are unparcelled with this class loader, so the Player class can be found when
        // the list is read.
        received.setExtrasClassLoader(Player.class.getClassLoader());

        Player copy = received.<Player>getParcelableArrayListExtra("players").get(0);
        assertEquals(42, copy.getPkPlayerId());
        assertEquals("Ravi", copy.getName());
        // An is_player_pro of 1 comes back as the int 1.
        assertEquals(1, copy.getIsPlayerPro());
        assertEquals(true, copy.isSubstitute());
    }

    @Test
    public void matchItemKeepsEachTeamsInningsThroughASerializableExtra() throws Exception {
        MultipleMatchItem match = new MultipleMatchItem(new JSONObject(
                "{\"match_id\":9,\"team_a\":\"Lions\",\"team_b\":\"Tigers\",\"sponsor\":{\"position\":2},"
                        + "\"team_a_innings\":[{\"inning\":1,\"score_summary\":\"120/4\"}],\"team_b_innings\":[]}"));
        // The cast selects the Serializable overload of putExtra, so the item is sent by Java
        // serialization.
        Intent intent = new Intent().putExtra("match", (java.io.Serializable) match);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        MultipleMatchItem copy = (MultipleMatchItem) received.getSerializableExtra("match");
        // Each innings entry reports the match's team_a as its team name, though the innings JSON
        // has none of its own.
        assertEquals("Lions", copy.getTeamAInnings().get(0).getTeamName());
        assertEquals("120/4", copy.getTeamAInnings().get(0).getScoreSummary());
        assertEquals(0, copy.getTeamBInnings().size());
        // The sponsor position comes back as an Integer, 2.
        assertEquals(Integer.valueOf(2), copy.getSponsor().getPosition());
    }

    @Test
    public void bowlingComparisonWithMissingSectionsTravelsInIntent() {
        // Only badges_data is present, holding an empty list. statistics is absent and must still
        // be null after the trip.
        BowlingComparison comparison = new Gson().fromJson("{\"badges_data\":{\"data\":[]}}", BowlingComparison.class);
        Intent intent = new Intent().putExtra("comparison", comparison);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        received.setExtrasClassLoader(BowlingComparison.class.getClassLoader());

        BowlingComparison copy = received.getParcelableExtra("comparison");
        assertEquals(0, copy.getBadgesData().getData().size());
        assertEquals(null, copy.getStatistics());
    }

    @Test
    public void tipKeepsDescriptionAndRedirectTypeThroughParcel() throws Exception {
        // title is set too, but only description and redirect_type are checked after the round
        // trip.
        CricketTips tip = new CricketTips(new JSONObject("{\"title\":\"Grip\",\"description\":\"Hold it loose\",\"redirect_type\":\"video\"}"));
        Parcel parcel = Parcel.obtain();
        tip.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CricketTips copy = CricketTips.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Hold it loose", copy.getDescription());
        assertEquals("video", copy.getRedirectType());
    }

    @Test
    public void playerStatsFromJsonKeepMatchCountStatementsAndType() {
        // statements is a JSON array of strings that Gson reads into a list.
        PlayerStatsData stats = new Gson().fromJson("{\"match_count\":12,\"statements\":[\"50 in the last match\"],\"type\":\"batsman\"}", PlayerStatsData.class);
        Parcel parcel = Parcel.obtain();
        stats.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PlayerStatsData copy = PlayerStatsData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(12, copy.getMatchCount());
        assertEquals("50 in the last match", copy.getStatements().get(0));
        assertEquals("batsman", copy.getType());
    }

    @Test
    public void personalizedCardWithoutPromoCodeSurvivesParcel() {
        // is_promocode is 0 and promo_code is an explicit null, which has to come back as null.
        ProPersonalizedCardData card = new Gson().fromJson("{\"header_text\":\"Charts made from your matches\",\"is_promocode\":0,\"promo_code\":null}", ProPersonalizedCardData.class);
        Parcel parcel = Parcel.obtain();
        card.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ProPersonalizedCardData copy = ProPersonalizedCardData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Charts made from your matches", copy.getHeaderText());
        assertEquals(null, copy.getPromoCode());
    }

    /**
     * The shared intent route: puts the model under the key "model", writes the whole intent,
     * reads it back, and returns the extra typed as the caller's T.
     */
    private static <T extends android.os.Parcelable> T throughIntent(T model) {
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("model", model).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The test class's loader is used to unparcel the extras so the model class can be found.
        received.setExtrasClassLoader(ModelParcelTest.class.getClassLoader());
        return received.getParcelableExtra("model");
    }

    @Test
    public void tournamentInsightsWithSomeSectionsKeepSpinVsPaceThroughIntent() {
        // Only total_boundaries and spin_vs_pace_data are given; every other section is absent,
        // and the round trip must still work.
        TournamentInsights insights = new Gson().fromJson("{\"total_boundaries\":{\"data\":[{\"title\":\"4s\",\"value\":\"12\"}]},"
                + "\"spin_vs_pace_data\":{\"data\":[{\"type\":\"Spin\",\"overs\":\"4\"}]}}", TournamentInsights.class);
        TournamentInsights copy = throughIntent(insights);
        assertEquals("12", copy.getTotalBoundaries().getData().get(0).getValue());
        // The spin_vs_pace_data key is read back through getSpinVsPace.
        assertEquals("Spin", copy.getSpinVsPace().getData().get(0).getType());
        assertEquals("4", copy.getSpinVsPace().getData().get(0).getOvers());
    }

    @Test
    public void streamProviderWithoutRatingTravelsInIntent() {
        // The JSON has no rating, so it stays null after the trip.
        StreamProviderModel provider = new Gson().fromJson("{\"live_stream_provider_id\":3,\"company_name\":\"Live Cricket TV\"}", StreamProviderModel.class);
        StreamProviderModel copy = throughIntent(provider);
        assertEquals("Live Cricket TV", copy.getCompanyName());
        assertEquals(null, copy.getRating());
    }

    @Test
    public void fieldingComparisonFromJsonKeepsItsMatchesThroughParcel() {
        // The matches section holds a graph config and a data object whose player_acount and
        // player_bcount come back as the two players' counts, 14 and 9.
        FieldingComparison comparison = new Gson().fromJson("{\"matches\":{\"graph_config\":{\"name\":\"Matches\",\"color\":[\"#1565C0\",\"#EF6C00\"]},"
                + "\"data\":{\"player_acount\":14,\"player_bcount\":9}},\"badges_data\":{\"data\":[]}}", FieldingComparison.class);
        Parcel parcel = Parcel.obtain();
        comparison.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FieldingComparison copy = FieldingComparison.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Matches", copy.getMatches().getGraphConfig().getName());
        assertEquals(14, copy.getMatches().getData().getPlayerACount());
        assertEquals(9, copy.getMatches().getData().getPlayerBCount());
        assertEquals(0, copy.getBadgesData().getData().size());
    }
}
