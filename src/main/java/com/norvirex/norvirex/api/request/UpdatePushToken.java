package com.norvirex.norvirex.api.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** The device's push token sent to the server, as JSON. */
public class UpdatePushToken {
    @SerializedName("push_token") private final String pushToken;
    @SerializedName("device_type") private final String deviceType = "android";

    public UpdatePushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
