package lib.cricket.common.location;

import android.location.Location;

import app.booking.BaseActivity2;
import app.core.ui.location.LocationOptionsBuilder;

/** BaseActivity2's location handling under the callback names the ecosystem screens use. */
public abstract class BaseLocationActivity extends BaseActivity2 {

    public void startLocationUpdates(LocationOptionsBuilder.Options options) {
        requestLocation(options);
    }

    public abstract void onLocationChanged(Location location);

    public void onLocationUnavailable() {
    }

    public void onLocationSettingsCancelled() {
    }

    /** Called when the user retries after a failed load. */
    public void onRetry() {
    }

    @Override
    public void onLocationReceived(Location location) {
        onLocationChanged(location);
    }

    @Override
    public void onLocationNotFound() {
        onLocationUnavailable();
    }

    @Override
    public void onLocationSettingsFailed() {
        onLocationSettingsCancelled();
        onLocationUnavailable();
    }

    @Override
    public void onLocationPermissionDenied() {
        onLocationUnavailable();
    }
}
