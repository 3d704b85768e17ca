/*
 * Adds status-bar colouring and a one-shot location request to the app's BaseActivity.
 * requestLocation stores the options and asks for permission when needed. startLocation then picks
 * a provider, delivers any last known fix at once and registers for updates. It arms a timeout
 * only when no cached fix existed. Results reach subclasses through the empty on* hooks.
 * locationUpdating keeps stopLocationUpdates idempotent, and onDestroy always stops updates; the
 * listener and the timeout both run on the main looper.
 */
package app.booking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvirex.norvirex.BaseActivity;

import app.core.ui.location.LocationOptionsBuilder;
import app.util.AppUtils;

/** The base of the booking, scoring and market screens: the app's BaseActivity. */
public class BaseActivity2 extends BaseActivity {

    /** Colours the status bar with the dark colour ("#RRGGBB"); a colour that does not parse leaves it as it is. */
    public void setStatusBarColors(Activity activity, String colorPrimary, String colorPrimaryDark) {
        try {
            // The primary colour is used when the dark one is empty; a malformed string makes
            // parseColor throw, and the catch leaves the bar untouched.
            activity.getWindow().setStatusBarColor(Color.parseColor(AppUtils.isEmptyString(colorPrimaryDark) ? colorPrimary : colorPrimaryDark));
        } catch (RuntimeException ignored) {
        }
    }

    // Location: requestLocation asks for the permission, then the last known or the next fix, within the timeout.
    public static final int REQUEST_LOCATION_PERMISSION = 7301;
    /**
     * Main-looper handler that runs locationTimeout; removeCallbacks on it is how deliverLocation
     * and stopLocationUpdates disarm the timeout.
     */
    private final Handler locationHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by requestLocation; a permission result that arrives while it is still null is ignored.
     */
    private LocationOptionsBuilder.Options locationOptions;
    /**
     * True from the moment startLocation has a provider until stopLocationUpdates runs; both the
     * timeout and the check after the cached fix test it.
     */
    private boolean locationUpdating;
    /**
     * Every fix goes through deliverLocation; status and provider changes are ignored.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            deliverLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    };
    /**
     * Acts only while updates are still running: it stops them first, then reports that no
     * location was found.
     */
    private final Runnable locationTimeout = () -> {
        if (locationUpdating) {
            stopLocationUpdates();
            onLocationNotFound();
        }
    };

    /**
     * options must not be null, because its highAccuracy choice decides which permission is
     * checked here and which provider startLocation prefers.
     */
    public void requestLocation(LocationOptionsBuilder.Options options) {
        locationOptions = options;
        String permission = options.highAccuracy() ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested whichever one was checked; the answer arrives in
            // onRequestPermissionsResult, which resumes at startLocation.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, and results that arrive before any requestLocation call, are left
        // to the superclass alone.
        if (requestCode != REQUEST_LOCATION_PERMISSION || locationOptions == null) {
            return;
        }
        // A single grant is enough: if only coarse access is granted, startLocation still avoids
        // GPS because it checks fine access again. An empty result array counts as a denial.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                startLocation();
                return;
            }
        }
        onLocationPermissionDenied();
    }

    /**
     * Runs only after a location permission was found or granted, which is why the lint check is
     * silenced.
     */
    @SuppressWarnings("MissingPermission")
    private void startLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (manager != null) {
            // GPS counts only when it is enabled and fine permission is held; the network provider
            // only needs to be enabled.
            boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED, network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // GPS wins when usable and either high accuracy was asked for or network is off. For
            // example, gps and network both true with highAccuracy false gives NETWORK, and
            // neither usable gives null.
            provider = gps && (locationOptions.highAccuracy() || !network) ? LocationManager.GPS_PROVIDER : network ? LocationManager.NETWORK_PROVIDER : null;
        }
        // No manager or no usable provider: only the settings hook fires and nothing is
        // registered.
        if (provider == null) {
            onLocationSettingsFailed();
            return;
        }
        // Set before the cached fix is delivered, so onLocationReceived may call
        // stopLocationUpdates and the check below will see it.
        locationUpdating = true;
        onLocationRequestStarted();
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            deliverLocation(last);
            // If the hook stopped updates while handling the cached fix, no listener is
            // registered.
            if (!locationUpdating) {
                return;
            }
        }
        // A minimum distance of 0 means updates follow the interval whether or not the device
        // moves.
        manager.requestLocationUpdates(provider, locationOptions.interval(), 0f, locationListener, Looper.getMainLooper());
        // The timeout is armed only without a cached fix; with one, updates go on until something
        // calls stopLocationUpdates.
        if (last == null) {
            locationHandler.postDelayed(locationTimeout, locationOptions.timeout);
        }
    }

    private void deliverLocation(Location location) {
        // Every fix disarms the timeout, so it fires only if no fix arrived at all; updates
        // themselves keep running.
        locationHandler.removeCallbacks(locationTimeout);
        onLocationReceived(location);
    }

    public void stopLocationUpdates() {
        // The timeout is removed even when not updating; a second call returns early, so
        // onLocationUpdatesStopped fires once per start.
        locationHandler.removeCallbacks(locationTimeout);
        if (!locationUpdating) {
            return;
        }
        locationUpdating = false;
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(locationListener);
        }
        onLocationUpdatesStopped();
    }

    @Override
    protected void onDestroy() {
        // Stops first, so neither the listener nor a pending timeout outlives the activity.
        stopLocationUpdates();
        super.onDestroy();
    }

    /**
     * The hooks are empty here; subclasses override the ones they need.
     */
    public void onLocationReceived(Location location) {
    }

    public void onLocationPermissionDenied() {
    }

    public void onLocationSettingsFailed() {
    }

    public void onLocationRequestStarted() {
    }

    public void onLocationUpdatesStopped() {
    }

    public void onLocationNotFound() {
    }
}
