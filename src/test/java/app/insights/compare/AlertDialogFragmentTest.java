/*
 * Signs in a Pro user whose device is marked invalid and shows the device dialog on a bare
 * activity. The dialog must list two registered devices from the stub server. Calling
 * removeDevice(4) must then set the stored user's valid-device flag to 1 and close the dialog.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pro on a device that is not registered: the dialog lists the user's registered devices; removing one frees this device. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest extends ApiServerTest {
    @Test
    public void listsTheRegisteredDevicesAndRemovingOneValidatesThisDevice() throws Exception {
        // is_pro 1 together with is_valid_device 0 is the state this dialog is tested under.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":31,\"is_pro\":1,\"is_valid_device\":0,\"access_token\":\"t\"}").getAsJsonObject());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDialogFragment dialog = AlertDialogFragment.newInstance();
        dialog.show(host.getSupportFragmentManager(), "fragment_alert");
        // The adapter is set only after the device list arrives.
        settle(() -> dialog.getAdapter() != null);

        assertEquals(2, dialog.getAdapter().getData().size());
        assertEquals("Pro is on two other devices: remove one to use it here", ((TextView) dialog.requireView().findViewById(R.id.tvInfo)).getText().toString());

        dialog.removeDevice(4);
        settle(() -> NorviRex.getApp().getCurrentUser().getIsValidDevice() == 1);
        assertEquals(1, NorviRex.getApp().getCurrentUser().getIsValidDevice());
        // Passes whether the dialog was released or only hidden.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
