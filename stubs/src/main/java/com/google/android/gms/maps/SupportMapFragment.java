// Stand-in for Play services Maps (not served by any registry here): a map keeps its markers, camera and listeners and draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    public static SupportMapFragment newInstance() { return new SupportMapFragment(); }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return new FrameLayout(inflater.getContext()); }
    /** The map is handed over on the main thread's next turn. */
    public void getMapAsync(OnMapReadyCallback callback) { new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onMapReady(map)); }
}
