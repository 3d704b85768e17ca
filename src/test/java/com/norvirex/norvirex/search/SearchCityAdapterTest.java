/*
 * Checks SearchCityAdapter's filter on three cities: the query PUN keeps Pune and Punjab, two
 * rows, and an empty query brings back all three.
 */
package com.norvirex.norvirex.search;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** The city picker's search box narrows the list by name, ignoring case, and an empty query brings all back. */
@RunWith(RobolectricTestRunner.class)
public class SearchCityAdapterTest {
    @Test
    public void filterNarrowsAndEmptyRestores() {
        ArrayList<City> cities = new ArrayList<>();
        for (String name : Arrays.asList("Pune", "Mumbai", "Punjab")) {
            City c = new City();
            c.setCityName(name);
            cities.add(c);
        }
        SearchCityAdapter adapter = new SearchCityAdapter(RuntimeEnvironment.getApplication(), R.layout.raw_city_search, cities);

        filter(adapter, "PUN");
        assertEquals(2, adapter.getData().size());
        filter(adapter, "");
        assertEquals(3, adapter.getData().size());
    }

    private static void filter(SearchCityAdapter adapter, String query) {
        // The filter reports completion through this listener on the main looper. The flag sits in
        // a one-element array because a lambda can change an array slot but cannot reassign a
        // local variable.
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        // Idles the main looper for up to five seconds of real time until the flag is set. If it
        // never is, the following size check runs against whatever data the adapter still holds.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!done[0] && System.nanoTime() < end) ShadowLooper.idleMainLooper();
    }
}
