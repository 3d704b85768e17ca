package com.norvirex.norvirex.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/** A ground's marker on the ground search map; itemPosition is its index in the list the markers came from. */
public class GroundClusterItem implements ClusterItem {
    private final LatLng position;
    private final String title;
    private final String snippet;
    public final int itemPosition;
    public final Ground ground;

    public GroundClusterItem(double latitude, double longitude, String title, String snippet, int itemPosition, Ground ground) {
        this.position = new LatLng(latitude, longitude);
        this.title = title;
        this.snippet = snippet;
        this.itemPosition = itemPosition;
        this.ground = ground;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }
}
