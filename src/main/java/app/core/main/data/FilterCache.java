package app.core.main.data;

import com.norvirex.norvirex.model.FilterModel;

import java.util.ArrayList;

/** Filter choices kept for the app's lifetime, shared by the screens that filter all matches. */
public class FilterCache {
    public static final FilterCache instance = new FilterCache();
    private ArrayList<FilterModel> locationFilters = new ArrayList<>();

    public ArrayList<FilterModel> getLocationFilters() {
        return locationFilters;
    }

    public void setLocationFilters(ArrayList<FilterModel> locationFilters) {
        this.locationFilters = locationFilters == null ? new ArrayList<>() : locationFilters;
    }
}
