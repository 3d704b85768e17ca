/*
 * Runs AddTeamExpenseActivityKt for team 7 against the ApiServerTest server, with a saved
 * signed-in user holding user_id 5, a name and an access token. Tests that read the payer spinner
 * wait until it has more than one entry, which is when the team's players have arrived. Next
 * checks the amount and, if it passes, starts the split screen with the payer id, the amount and
 * the player list. The camera test skips that wait, since it only goes through the permission
 * dialog.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.ExpenseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** A new expense lists the team's players with the signed-in one as payer, and Next hands them all to the split. */
@RunWith(RobolectricTestRunner.class)
public class AddTeamExpenseActivityKtTest extends ApiServerTest {
    @Test
    public void payerIsTheSignedInPlayerAndNextOpensTheSplit() throws Exception {
        // The user is saved before the activity is built, so it is in place from the activity's
        // first setup.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        AddTeamExpenseActivityKt activity = Robolectric.buildActivity(AddTeamExpenseActivityKt.class, new Intent().putExtra("teamId", 7)).setup().get();
        Spinner payer = activity.findViewById(R.id.spinPaidBy);
        // A count above one means the team's players have been loaded into the spinner.
        settle(() -> payer.getCount() > 1);
        // With no expense passed in, the signed-in user's name is the default payer.
        assertEquals("Arjun Mehta", payer.getSelectedItem());
        ((TextView) activity.findViewById(R.id.edtAmount)).setText("900");
        ((TextView) activity.findViewById(R.id.edtDescription)).setText("Nets hire");
        activity.findViewById(R.id.btnNext).performClick();
        Intent split = shadowOf(activity).getNextStartedActivity();
        // Payer id 5 is the saved user's user_id, and the amount text "900" arrives as the double
        // 900.0.
        assertEquals(5, split.getIntExtra("paidById", 0));
        assertEquals(900.0, split.getDoubleExtra("amount", 0), 0);
        assertEquals(10, split.getParcelableArrayListExtra("extra_player").size()); // team 7's ten players
    }

    /** The receipt camera's permission dialog: its OK asks for the camera. */
    @Test
    public void permissionDialogsOkAsksForTheCamera() {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        AddTeamExpenseActivityKt activity = Robolectric.buildActivity(AddTeamExpenseActivityKt.class, new Intent().putExtra("teamId", 7)).setup().get();
        // onCameraRequested is called directly; the dialog it shows is fetched as the latest
        // dialog and its btnAction is clicked.
        activity.onCameraRequested();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        // The last permission request only has to include CAMERA among its requested permissions.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    /** An amount of only a decimal point is asked for again instead of stopping the screen. */
    @Test
    public void anAmountOfOnlyAPointIsAskedForAgain() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        AddTeamExpenseActivityKt activity = Robolectric.buildActivity(AddTeamExpenseActivityKt.class, new Intent().putExtra("teamId", 7)).setup().get();
        Spinner payer = activity.findViewById(R.id.spinPaidBy);
        settle(() -> payer.getCount() > 1);
        ((TextView) activity.findViewById(R.id.edtAmount)).setText(".");
        ((TextView) activity.findViewById(R.id.edtDescription)).setText("Nets hire");
        // An amount of "." alone is rejected at Next: no activity starts and the amount field
        // shows please_enter_amount as its error.
        activity.findViewById(R.id.btnNext).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.please_enter_amount), ((TextInputLayout) activity.findViewById(R.id.ilAmount)).getError().toString());
    }

    /** Editing an expense that a teammate listed before the signed-in player paid keeps that teammate as payer. */
    @Test
    public void editingAnExpenseKeepsItsPayer() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        // The expense carries its payer's id 7072 and name, so the spinner must select that
        // teammate rather than the signed-in user 5.
        ExpenseModel expense = new Gson().fromJson("{\"expense_id\":82,\"expense_title\":\"New balls\",\"expense_date\":\"2026-11-05T10:00:00\",\"total_expense\":750.0,"
                + "\"paid_by_users\":\"Dev Kulkarni\",\"paid_by_users_ids\":7072}", ExpenseModel.class); // expense 82 of the seed, paid by Dev Kulkarni
        AddTeamExpenseActivityKt activity = Robolectric.buildActivity(AddTeamExpenseActivityKt.class,
                new Intent().putExtra("teamId", 7).putExtra("expenseData", expense)).setup().get();
        Spinner payer = activity.findViewById(R.id.spinPaidBy);
        // The selection is checked only after the players have loaded into the spinner.
        settle(() -> payer.getCount() > 1);
        assertEquals("Dev Kulkarni", payer.getSelectedItem());
    }
}
