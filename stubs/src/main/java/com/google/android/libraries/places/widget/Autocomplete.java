// Stand-in for the Places SDK (not served by any registry here): no Places service can be reached, so lookups fail; the place picker
// is an Intent whose result carries the picked place as plain extras.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    public static final String ACTION = "com.google.android.libraries.places.widget.AUTOCOMPLETE";
    /** The result extras of a picked place. */
    public static final String EXTRA_ID = "place_id", EXTRA_NAME = "place_name", EXTRA_ADDRESS = "place_address",
            EXTRA_LAT = "place_lat", EXTRA_LNG = "place_lng", EXTRA_PHONE = "place_phone";

    private Autocomplete() { }

    /** The place in a picker's result, or null when the result holds none. */
    public static Place getPlaceFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ID)) return null;
        LatLng latLng = intent.hasExtra(EXTRA_LAT) ? new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0)) : null;
        return new Place(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS), latLng,
                intent.getStringExtra(EXTRA_PHONE), null, new ArrayList<>());
    }

    public static Status getStatusFromIntent(Intent intent) { return new Status(CommonStatusCodes.NETWORK_ERROR, "No Places service here."); }

    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION);
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) { intent.putExtra("mode", mode.name()); }
        public IntentBuilder setCountry(String country) { intent.putExtra("country", country); return this; }
        public IntentBuilder setCountries(List<String> countries) { intent.putStringArrayListExtra("countries", new ArrayList<>(countries)); return this; }
        public IntentBuilder setLocationBias(LocationBias bias) { return this; }
        public IntentBuilder setLocationRestriction(LocationBias restriction) { return this; }
        public IntentBuilder setTypeFilter(TypeFilter filter) { intent.putExtra("type_filter", filter.name()); return this; }
        public IntentBuilder setInitialQuery(String query) { intent.putExtra("initial_query", query); return this; }
        public Intent build(Context context) { return new Intent(intent); }
    }
}
