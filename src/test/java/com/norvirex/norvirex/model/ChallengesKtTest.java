/*
 * Builds a ChallengesKt from JSON, then checks two things: its created date is turned from an ISO
 * date-time into day-month-year with a 12-hour clock, and the team name and formatted date both
 * come back after a Parcel round trip.
 */
package com.norvirex.norvirex.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A challenge from the server shows its time in the 12-hour display form and survives a parcel. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesKtTest {

    @Test
    public void serverTimeBecomesDisplayTime() throws Exception {
        JSONObject json = new JSONObject()
                .put("team_name", "Riverside XI")
                .put("created_date", "2020-03-05T14:30:00");
        ChallengesKt challenge = new ChallengesKt(json);
        // Hour 14 and minute 30 become 02:30 PM, and the date parts are reordered with dashes.
        assertEquals("05-03-2020 02:30 PM", challenge.getCreatedDate());
        Parcel parcel = Parcel.obtain();
        challenge.writeToParcel(parcel, 0);
        // The parcel is rewound to 0 so the creator reads from the start of what was written.
        parcel.setDataPosition(0);
        ChallengesKt copy = ChallengesKt.CREATOR.createFromParcel(parcel);
        assertEquals("Riverside XI", copy.getTeamName());
        assertEquals("05-03-2020 02:30 PM", copy.getCreatedDate());
    }
}
