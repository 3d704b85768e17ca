package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The "insights" part of the side-menu data: the title and the devices a pro plan is registered on. */
public class Devices {
    @SerializedName("title") @Expose private String title;
    @SerializedName("devices") @Expose private List<Device> devices = new ArrayList<>();

    public String getTitle() { return title; }
    public List<Device> getDevices() { return devices; }
}
