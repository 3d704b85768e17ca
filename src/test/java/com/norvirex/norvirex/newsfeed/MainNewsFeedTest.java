/*
 * Builds MainNewsFeed rows from feed JSON with the application context. The tests check which row
 * type each card gets, what it reads from its data, and what comes back after a Parcel round trip
 * through throughAParcel. They cover a player card with sub type match-norvirex-MH, a news card,
 * and customize cards with rate-app or live-stream-videos sub types. A heroes card with an empty
 * data list and a rate-app card with no data both get row type 0.
 */
package com.norvirex.norvirex.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.Player;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainNewsFeedTest {
    /**
     * The Robolectric application serves as the context every row is built with, so no activity is
     * needed.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private MainNewsFeed feed(String json) throws Exception {
        return new MainNewsFeed(context, new JSONObject(json));
    }

    /** The row as written to a parcel and read back. */
    private static MainNewsFeed throughAParcel(MainNewsFeed f) {
        Parcel p = Parcel.obtain();
        f.writeToParcel(p, 0);
        // Rewound to 0 so the creator reads from the start; the parcel is left unrecycled.
        p.setDataPosition(0);
        return MainNewsFeed.CREATOR.createFromParcel(p);
    }

    @Test
    public void matchHeroesCardReadsEachHeroKindAndPages() throws Exception {
        // Each hero entry has its own sub type, and this card holds one BBa and one BBo hero.
        MainNewsFeed f = feed("{\"_id\":\"f1\",\"type\":\"player\",\"sub_type\":\"match-norvirex-MH\",\"total_like\":3,\"data\":["
                + "{\"player_name\":\"Asha\",\"sub_type\":\"match-norvirex-BBa\",\"score_info_bat_1st\":{}},"
                + "{\"player_name\":\"Ravi\",\"sub_type\":\"match-norvirex-BBo\"}]}");
        assertEquals(MainNewsFeed.TYPE_PLAYER_MATCH_HEROES, f.getItemType());
        assertEquals(3, f.getTotalLikes());
        Player batsman = f.getMatchHeroes().get(0);
        // The BBa hero is labelled Best Batsman and gets type 2 and the batsman icon. Its
        // score_info_bat_1st, though an empty object, is kept as a non-null value.
        assertEquals("Best Batsman", batsman.getHeroesType());
        assertEquals(2, batsman.getType());
        assertEquals(R.drawable.batsman_newsfeed_icon, batsman.getResHeroIcon());
        assertTrue(batsman.getScoreInfoBat1st() != null);
        // The BBo hero gets type 3.
        assertEquals(3, f.getMatchHeroes().get(1).getType());
        // The pager adapter has one page per hero, two here.
        assertEquals(2, f.getNewsFeedMatchHeroesPagerAdapter().getCount());
    }

    @Test
    public void heroesCardWithoutHeroesHasNoRowType() throws Exception {
        // A heroes card with an empty data list gets no row type, so the row type is 0.
        assertEquals(0, feed("{\"type\":\"player\",\"sub_type\":\"match-norvirex-MH\",\"data\":[]}").getItemType());
    }

    @Test
    public void newsCardKeepsItsArticleThroughAParcel() throws Exception {
        MainNewsFeed f = feed("{\"_id\":\"n1\",\"type\":\"news\",\"data\":{\"title\":\"Final tonight\",\"news_id\":42,\"media\":\"a.jpg\"}}");
        assertEquals(MainNewsFeed.TYPE_NEWS, f.getItemType());
        // After the trip, the row type must come back as well as the article's title and id.
        MainNewsFeed back = throughAParcel(f);
        assertEquals("Final tonight", back.getNews().getTitle());
        assertEquals(42, back.getNews().getNewsId());
        assertEquals(MainNewsFeed.TYPE_NEWS, back.getItemType());
    }

    @Test
    public void rateAppRowWithoutDataIsNotShown() throws Exception {
        // A rate-app card with no data object gets row type 0, so it is not shown.
        assertEquals(0, feed("{\"type\":\"customize\",\"sub_type\":\"rate-app\"}").getItemType());
    }

    @Test
    public void rateAppRowKeepsItsCardThroughAParcel() throws Exception {
        MainNewsFeed f = feed("{\"type\":\"customize\",\"sub_type\":\"rate-app\",\"related_feed_title\":\"More\","
                + "\"disclaimer\":{\"is_enabled\":1,\"title\":\"Note\"},\"data\":{\"is_force_display\":1,\"title\":\"Enjoying it?\"}}");
        // The rate-app card, the disclaimer title and the related feed title all have to come back
        // from the parcel.
        MainNewsFeed back = throughAParcel(f);
        assertEquals("Enjoying it?", back.getRateApp().getTitle());
        assertEquals("Note", back.getDisclaimerTitle());
        assertEquals("More", back.getRelatedFeedTitle());
    }

    @Test
    public void liveStreamRowKeepsItsStreamsThroughAParcel() throws Exception {
        MainNewsFeed f = feed("{\"type\":\"customize\",\"sub_type\":\"live-stream-videos\",\"data\":["
                + "{\"match_id\":7,\"stream_details\":[{\"stream_name\":\"Main\",\"streaming_url\":\"abc\"}]}]}");
        MainNewsFeed back = throughAParcel(f);
        // Each stream's stream_details list is read back through getYoutubeId, and its first entry
        // keeps its streaming_url.
        assertEquals("abc", back.getLiveStreamVideoList().get(0).getYoutubeId().get(0).getStreamingUrl());
    }
}
