// Stand-in for the Maps utility library's clustering (it is served, but it needs the Maps SDK, which is not, so it can't run here):
// each item gets its own marker; no items are merged into clusters.
package com.google.maps.android.clustering.view;

import android.content.Context;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    protected final Context mContext;
    protected final GoogleMap mMap;
    private final ClusterManager<T> mClusterManager;
    private final Map<T, Marker> markers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) { mContext = context; mMap = map; mClusterManager = clusterManager; }

    @Override public void onClustersChanged(Collection<T> items) {
        for (Marker m : markers.values()) mClusterManager.getMarkerCollection().remove(m);
        markers.clear();
        for (T item : items) {
            MarkerOptions options = new MarkerOptions().position(item.getPosition());
            if (item.getTitle() != null) options.title(item.getTitle());
            if (item.getSnippet() != null) options.snippet(item.getSnippet());
            onBeforeClusterItemRendered(item, options);
            Marker marker = mClusterManager.getMarkerCollection().addMarker(options);
            markers.put(item, marker);
            onClusterItemRendered(item, marker);
        }
    }
    @Override public void onAdd() { }
    @Override public void onRemove() { for (Marker m : markers.values()) m.remove(); markers.clear(); }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) { }
    protected void onClusterItemRendered(T clusterItem, Marker marker) { }
    public Marker getMarker(T clusterItem) { return markers.get(clusterItem); }
    public T getClusterItem(Marker marker) { for (Map.Entry<T, Marker> e : markers.entrySet()) if (e.getValue() == marker) return e.getKey(); return null; }
}
