/*
 * Feeds single commentary entries to CommentaryModel as JSON. The tests check the row type chosen
 * from type, the stat line built for a new player, and that an over summary row keeps its type and
 * score through a Parcel.
 */
package com.norvirex.norvirex.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A commentary feed entry takes its row type from "type"; a new batter's stats become one line. */
@RunWith(RobolectricTestRunner.class)
public class CommentaryModelTest {
    @Test
    public void newPlayerStatsJoinIntoOneLine() throws Exception {
        // The JSON uses unquoted keys and single quotes, which org.json's parser accepts.
        CommentaryModel m = new CommentaryModel(new JSONObject("{type:'new_player',data:{player_stat:[{title:'Runs',value:'10'},{title:'SR',value:'120'}]}}"));
        assertEquals(CommentaryModel.NEW_PLAYER, m.getItemType());
        // Each stat becomes "title: value", and the stats are joined by two spaces, a bar and two
        // spaces.
        assertEquals("Runs: 10  |  SR: 120", m.getCommentry());
    }

    @Test
    public void overEntryIsASummaryRow() throws Exception {
        // type is upper case here and lower case in the next test, and both give MATCH_SUMMARY, so
        // the choice of row type does not depend on case.
        CommentaryModel m = new CommentaryModel(new JSONObject("{type:'OVER',data:{over:'5',run:12,wicket:1}}"));
        assertEquals(CommentaryModel.MATCH_SUMMARY, m.getItemType());
        // The run count of 12 is read from data into the over summary model.
        assertEquals(12, m.getCommentaryMatchOverSummaryModel().getRun());
    }

    @Test
    public void overSummaryRowKeepsItsSummaryThroughAParcel() throws Exception {
        CommentaryModel m = new CommentaryModel(new JSONObject("{type:'over',data:{over:'5',run:12,wicket:1,score:'48/2'}}"));
        Parcel parcel = Parcel.obtain();
        m.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CommentaryModel copy = CommentaryModel.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy has been read from it.
        parcel.recycle();
        assertEquals(CommentaryModel.MATCH_SUMMARY, copy.getItemType());
        assertEquals("48/2", copy.getCommentaryMatchOverSummaryModel().getScore());
    }
}
