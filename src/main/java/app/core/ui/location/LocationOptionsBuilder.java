package app.core.ui.location;

import com.google.android.gms.location.LocationRequest;

/** Builds the options of BaseActivity2.requestLocation: the wanted request (interval, accuracy) and how long to wait for a fix. */
public class LocationOptionsBuilder {
    private LocationRequest locationRequest;
    private long timeout = 10000L;

    public LocationOptionsBuilder setLocationRequest(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
        return this;
    }

    public LocationOptionsBuilder setRequest(LocationRequest locationRequest) {
        return setLocationRequest(locationRequest);
    }

    public LocationOptionsBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public Options build() {
        return new Options(locationRequest, timeout);
    }

    /** What requestLocation asks for. */
    public static class Options {
        public final LocationRequest locationRequest;
        public final long timeout;

        Options(LocationRequest locationRequest, long timeout) {
            this.locationRequest = locationRequest;
            this.timeout = timeout;
        }

        /** Coarse accuracy is enough unless the request asks for high accuracy. */
        public boolean highAccuracy() {
            return locationRequest != null && locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }

        public long interval() {
            return locationRequest == null ? 5000L : locationRequest.getInterval();
        }
    }
}
