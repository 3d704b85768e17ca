package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Pro on a device that is not registered: the dialog lists the user's registered devices; removing one frees this device. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest {
    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTheRegisteredDevicesAndRemovingOneValidatesThisDevice() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":31,\"is_pro\":1,\"is_valid_device\":0,\"access_token\":\"t\"}").getAsJsonObject());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDialogFragment dialog = AlertDialogFragment.newInstance();
        dialog.show(host.getSupportFragmentManager(), "fragment_alert");
        settle(() -> dialog.getAdapter() != null);

        assertEquals(2, dialog.getAdapter().getData().size());
        assertEquals("Pro is on two other devices: remove one to use it here", ((TextView) dialog.requireView().findViewById(R.id.tvInfo)).getText().toString());

        dialog.removeDevice(4);
        settle(() -> NorviRex.getApp().getCurrentUser().getIsValidDevice() == 1);
        assertEquals(1, NorviRex.getApp().getCurrentUser().getIsValidDevice());
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
