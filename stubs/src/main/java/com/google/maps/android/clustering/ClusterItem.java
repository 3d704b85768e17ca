// Stand-in for the Maps utility library's clustering (it is served, but it needs the Maps SDK, which is not, so it can't run here):
// each item gets its own marker; no items are merged into clusters.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
    String getTitle();
    String getSnippet();
}
