// Stand-in for the Maps utility library's clustering (it is served, but it needs the Maps SDK, which is not, so it can't run here):
// each item gets its own marker; no items are merged into clusters.
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.ClusterItem;
import java.util.Collection;

public interface ClusterRenderer<T extends ClusterItem> {
    /** Shows exactly these items on the map. */
    void onClustersChanged(Collection<T> items);
    void onAdd();
    void onRemove();
}
