/*
 * Carries a ground id with its latitude and longitude, kept as strings exactly as the caller
 * passes them.
 */
package com.norvirex.norvirex.api.request;

public class SetGroundLatLongRequest {
    private String latitude;
    private String longitude;
    private String groundId;

    public SetGroundLatLongRequest(String latitude, String longitude, String groundId) {

        this.latitude = latitude;
        this.longitude = longitude;
        this.groundId = groundId;
    }

}
