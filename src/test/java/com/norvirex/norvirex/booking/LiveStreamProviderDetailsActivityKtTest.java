/*
 * Opens LiveStreamProviderDetailsActivityKt with nothing but an ecosystemId extra, waits for the
 * provider to load from the server, and checks the name and city shown.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A live stream provider picked in search or a feed card opens its profile by ecosystemId. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamProviderDetailsActivityKtTest extends ApiServerTest {
    @Test
    public void providerDetailsShow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamProviderDetailsActivityKt.class).putExtra("ecosystemId", 51);
        LiveStreamProviderDetailsActivityKt activity = Robolectric.buildActivity(LiveStreamProviderDetailsActivityKt.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tvPlayerName);
        // A non-null getStreamProvider marks the load as done. The base class's settle waits on
        // that, and the name view fetched before the wait is then read for the text the load
        // filled in.
        settle(() -> activity.getStreamProvider() != null);
        assertEquals("StreamCast Live", name.getText().toString());
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.tvServiceType)).getText().toString());
    }
}
