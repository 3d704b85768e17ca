// Stand-in for the Places SDK (not served by any registry here): no Places service can be reached, so lookups fail; the place picker
// is an Intent whose result carries the picked place as plain extras.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlacesClient {
    private static <T> Task<T> unreachable() { return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, "No Places service here."))); }
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) { return unreachable(); }
    public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) { return unreachable(); }
}
