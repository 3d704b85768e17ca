/*
 * Drives BaseActivity2's requestLocation under Robolectric, with shadowed permissions, location
 * providers and main looper, and checks the sequence of callbacks a screen receives. Screen writes
 * each callback as a token into one string, so every test compares a single ordered sequence. The
 * screen() helper grants permissions on the application before the activity is built, then sets
 * the providers. The tests cover a fix arriving, a fine-permission denial that still leaves
 * approximate location, a timeout with no fix, and the two early failures: permission denied and
 * no provider enabled.
 */
package app.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.core.ui.location.LocationOptionsBuilder;

/** requestLocation delivers a fix, or says why none came: permission denied, no provider, or timeout. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivity2LocationTest {
    /**
     * Each override appends a token followed by a space. onLocationReceived calls
     * stopLocationUpdates itself, so in the expected strings a "stopped" right after "fix" comes
     * from that call.
     */
    public static class Screen extends BaseActivity2 {
        StringBuilder events = new StringBuilder();
        @Override public void onLocationReceived(Location l) { events.append("fix:").append(l.getLatitude()).append(' '); stopLocationUpdates(); }
        @Override public void onLocationPermissionDenied() { events.append("denied "); }
        @Override public void onLocationSettingsFailed() { events.append("settings "); }
        @Override public void onLocationRequestStarted() { events.append("started "); }
        @Override public void onLocationUpdatesStopped() { events.append("stopped "); }
        @Override public void onLocationNotFound() { events.append("notfound "); }
    }

    private static LocationOptionsBuilder.Options options() {
        // A balanced-power request at a 5000 ms interval with a 3000 ms timeout;
        // noFixWithinTimeoutIsNotFound idles for 3100 ms, just past this timeout.
        return new LocationOptionsBuilder().setLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setInterval(5000)).setTimeout(3000L).build();
    }

    private static Screen screen(boolean granted, boolean networkOn) {
        // Permissions are granted only when asked for; with granted false none are held, so
        // requestLocation has to ask the user.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        LocationManager lm = (LocationManager) s.getSystemService(Context.LOCATION_SERVICE);
        // GPS is always off here, so whether any provider is on depends on networkOn alone.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkOn);
        return s;
    }

    @Test
    public void fixArrivesThenUpdatesStop() {
        Screen s = screen(true, true);
        s.requestLocation(options());
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(12.5);
        l.setLongitude(77.5);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) s.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // The fix and the callbacks it triggers are queued on the main looper; without idling, the
        // assertion would run before any of them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("started fix:12.5 stopped ", s.events.toString());
    }

    @Test
    public void highAccuracyWithOnlyApproximateLocationUsesTheNetwork() {
        // Only coarse permission is held, while the request below asks for high accuracy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        LocationManager lm = (LocationManager) s.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        s.requestLocation(new LocationOptionsBuilder().setLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5000)).setTimeout(3000L).build());
        // Stands in for the user's answer to the permission dialog: fine denied, coarse granted.
        // The expected events show the request still starts and takes the network fix.
        s.onRequestPermissionsResult(BaseActivity2.REQUEST_LOCATION_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(12.5);
        l.setLongitude(77.5);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("started fix:12.5 stopped ", s.events.toString());
    }

    @Test
    public void noFixWithinTimeoutIsNotFound() {
        Screen s = screen(true, true);
        s.requestLocation(options());
        // 3100 ms passes the 3000 ms timeout; the expected order shows updates are stopped before
        // notfound is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("started stopped notfound ", s.events.toString());
    }

    @Test
    public void deniedPermissionAndDisabledSettings() {
        Screen s = screen(false, true);
        s.requestLocation(options());
        // A denied fine permission produces only "denied", with no "started", so the request never
        // begins.
        s.onRequestPermissionsResult(BaseActivity2.REQUEST_LOCATION_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        Screen off = screen(true, false);
        // Permission is held but no provider is enabled, which produces only "settings".
        off.requestLocation(options());
        assertEquals("denied ", s.events.toString());
        assertEquals("settings ", off.events.toString());
    }
}
