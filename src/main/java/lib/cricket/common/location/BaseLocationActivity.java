package lib.cricket.common.location;

import android.location.Location;

import app.booking.BaseActivity2;
import app.core.ui.location.LocationOptionsBuilder;

/** BaseActivity2's location handling under the callback names the ecosystem screens use. */
public class BaseLocationActivity extends BaseActivity2 {

    public void startLocationUpdates(LocationOptionsBuilder.Options options) {
        requestLocation(options);
    }

    public void requestLocationUpdates(LocationOptionsBuilder.Options options) {
        requestLocation(options);
    }

    /** Called when the user pulls to refresh. */
    public void onRefresh() {
    }

    /** A fix; screens name it onLocationChanged or onLocationFound. */
    public void onLocationChanged(Location location) {
        onLocationFound(location);
    }

    public void onLocationFound(Location location) {
    }

    /** No fix: the finer hooks below are told first. */
    public void onLocationUnavailable() {
        onLocationError();
    }

    public void onLocationError() {
    }

    public void onLocationTimeout() {
    }

    public void onPermissionDenied() {
    }

    public void onLocationSettingsDenied() {
    }

    /** Called when the connection is back after the no-internet view. */
    public void onNetworkRetry() {
    }

    @Override
    public void onInternetRetry() {
        super.onInternetRetry();
        onNetworkRetry();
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
        onLocationTimeout();
        onLocationUnavailable();
    }

    @Override
    public void onLocationSettingsFailed() {
        onLocationSettingsDenied();
        onLocationSettingsCancelled();
        onLocationUnavailable();
    }

    @Override
    public void onLocationPermissionDenied() {
        onPermissionDenied();
        onLocationUnavailable();
    }
}
