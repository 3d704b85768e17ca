package com.norvirex.norvirex.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An insights graph read from the server's JSON keeps its config and points through an intent's Parcel. */
@RunWith(RobolectricTestRunner.class)
public class GraphModelParcelTest {

    @Test
    public void graphFromJsonSurvivesParcel() {
        String json = "{\"graph_config\":{\"name\":\"Ball wise boundaries\",\"help_video\":\"v1\",\"color\":[\"#FF0000\",\"#00FF00\"]},"
                + "\"graph_data\":[{\"title\":\"4s\",\"value\":\"12\"},{\"title\":\"6s\",\"value\":\"3\"}]}";
        BallWiseBoundaryModel model = new Gson().fromJson(json, BallWiseBoundaryModel.class);

        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BallWiseBoundaryModel copy = BallWiseBoundaryModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Ball wise boundaries", copy.getGraphConfig().getName());
        assertEquals("v1", copy.getGraphConfig().getHelpVideo());
        assertEquals("#00FF00", copy.getGraphConfig().getColor().get(1));
        assertEquals(2, copy.getGraphData().size());
        assertEquals("6s", copy.getGraphData().get(1).getTitle());
        assertEquals("3", copy.getGraphData().get(1).getValue());
    }
}
