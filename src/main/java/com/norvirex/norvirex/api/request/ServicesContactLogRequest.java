package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** Body of the contact log: which listing (id and service type code) was called, on which number, whom. */
public class ServicesContactLogRequest {
    @SerializedName("service_id")
    private final String serviceId;
    @SerializedName("service_type")
    private final String serviceType;
    @SerializedName("mobile")
    private final String mobile;
    @SerializedName("contact_person_name")
    private final String contactPersonName;

    public ServicesContactLogRequest(String serviceId, String serviceType, String mobile, String contactPersonName) {
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.mobile = mobile;
        this.contactPersonName = contactPersonName;
    }
}
