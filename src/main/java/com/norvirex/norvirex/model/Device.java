/*
 * Describes one device a plan is registered on, by its id, descriptive info and tracker id, as
 * Gson reads it.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Device as the server sends it (Gson) and as it travels in intents. */
public class Device extends JsonParcelable {
    public static final Creator<Device> CREATOR = new JsonCreator<>(Device.class);
    @SerializedName("device_id") @Expose private String deviceId;
    @SerializedName("device_info") @Expose private String deviceInfo;
    /**
     * trackerId is boxed and has no setter: it stays null when the JSON omits it, and unboxing
     * that null throws.
     */
    @SerializedName("tracker_id") @Expose private Integer trackerId;

    public Device() {
    }

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getDeviceInfo() { return deviceInfo; }
    public void setDeviceInfo(String deviceInfo) { this.deviceInfo = deviceInfo; }
    public Integer getTrackerId() { return trackerId; }
}
