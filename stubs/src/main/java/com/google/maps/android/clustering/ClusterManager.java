// Stand-in for the Maps utility library's clustering (it is served, but it needs the Maps SDK, which is not, so it can't run here):
// each item gets its own marker; no items are merged into clusters.
package com.google.maps.android.clustering;

import android.content.Context;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers, clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;

    public ClusterManager(Context context, GoogleMap map) { this(context, map, new MarkerManager(map)); }
    public ClusterManager(Context context, GoogleMap map, MarkerManager markerManager) {
        this.markerManager = markerManager;
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager getMarkerManager() { return markerManager; }
    public MarkerManager.Collection getMarkerCollection() { return markers; }
    public MarkerManager.Collection getClusterMarkerCollection() { return clusterMarkers; }
    public ClusterRenderer<T> getRenderer() { return renderer; }
    public void setRenderer(ClusterRenderer<T> renderer) { if (this.renderer != null) this.renderer.onRemove(); this.renderer = renderer; renderer.onAdd(); cluster(); }

    public boolean addItem(T item) { return items.add(item); }
    public boolean addItems(Collection<T> newItems) { return items.addAll(newItems); }
    public boolean removeItem(T item) { return items.remove(item); }
    public void clearItems() { items.clear(); }
    public Collection<T> getItems() { return items; }
    /** Shows the items on the map, one marker each. */
    public void cluster() { renderer.onClustersChanged(new ArrayList<>(items)); }

    @Override public void onCameraIdle() { cluster(); }
    @Override public boolean onMarkerClick(Marker marker) { return markerManager.onMarkerClick(marker); }
    @Override public void onInfoWindowClick(Marker marker) { markerManager.onInfoWindowClick(marker); }
}
