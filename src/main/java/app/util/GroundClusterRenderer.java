/*
 * Customises how the map-utils cluster renderer draws single ground items. Before a marker is
 * made, its options take the pinRes icon and the item's title and snippet. Once the marker exists,
 * it is tagged with its item. Grouped clusters keep the default look.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.norvirex.norvirex.model.GroundClusterItem;

/** Draws each ground with the given pin and its name and distance, and tags the marker with its item. */
public class GroundClusterRenderer extends DefaultClusterRenderer<GroundClusterItem> {
    private final int pinRes;

    public GroundClusterRenderer(Context context, GoogleMap map, ClusterManager<GroundClusterItem> clusterManager, int pinRes) {
        super(context, map, clusterManager);
        this.pinRes = pinRes;
    }

    @Override
    protected void onBeforeClusterItemRendered(GroundClusterItem item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromResource(pinRes)).title(item.getTitle()).snippet(item.getSnippet());
    }

    @Override
    protected void onClusterItemRendered(GroundClusterItem item, Marker marker) {
        // The tag lets code that gets a Marker back, such as a click listener, reach the
        // GroundClusterItem through getTag.
        marker.setTag(item);
    }
}
