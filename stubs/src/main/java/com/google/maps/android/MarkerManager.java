// Stand-in for the Maps utility library's clustering (it is served, but it needs the Maps SDK, which is not, so it can't run here):
// each item gets its own marker; no items are merged into clusters.
package com.google.maps.android;

import android.view.View;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

/** Groups a map's markers into collections, each with its own info window adapter and listeners. */
public class MarkerManager implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    private final GoogleMap map;
    private final List<Collection> collections = new ArrayList<>();

    public MarkerManager(GoogleMap map) { this.map = map; }
    public Collection newCollection() { Collection c = new Collection(); collections.add(c); return c; }
    private Collection owner(Marker marker) { for (Collection c : collections) if (c.markers.contains(marker)) return c; return null; }

    @Override public View getInfoWindow(Marker marker) { Collection c = owner(marker); return c == null || c.infoWindowAdapter == null ? null : c.infoWindowAdapter.getInfoWindow(marker); }
    @Override public View getInfoContents(Marker marker) { Collection c = owner(marker); return c == null || c.infoWindowAdapter == null ? null : c.infoWindowAdapter.getInfoContents(marker); }
    @Override public boolean onMarkerClick(Marker marker) { Collection c = owner(marker); return c != null && c.markerClickListener != null && c.markerClickListener.onMarkerClick(marker); }
    @Override public void onInfoWindowClick(Marker marker) { Collection c = owner(marker); if (c != null && c.infoWindowClickListener != null) c.infoWindowClickListener.onInfoWindowClick(marker); }

    public class Collection {
        final List<Marker> markers = new ArrayList<>();
        GoogleMap.InfoWindowAdapter infoWindowAdapter;
        GoogleMap.OnMarkerClickListener markerClickListener;
        GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
        public Marker addMarker(MarkerOptions opts) { Marker m = map.addMarker(opts); markers.add(m); return m; }
        public boolean remove(Marker marker) { marker.remove(); return markers.remove(marker); }
        public void clear() { for (Marker m : markers) m.remove(); markers.clear(); }
        public java.util.Collection<Marker> getMarkers() { return markers; }
        public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
        public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener l) { markerClickListener = l; }
        public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    }
}
