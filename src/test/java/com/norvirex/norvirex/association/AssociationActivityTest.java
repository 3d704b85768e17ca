/*
 * Opens the associations screen at position 1 against the test API server. It then checks the
 * fragment's association list: two entries, the first carrying the expected district name.
 */
package com.norvirex.norvirex.association;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A district-associations feed card opens the associations browser on its tab, listing the district associations. */
@RunWith(RobolectricTestRunner.class)
public class AssociationActivityTest extends ApiServerTest {
    @Test
    public void districtTabListsTheDistrictAssociations() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationActivity.class).putExtra("position", 1);
        AssociationActivity activity = Robolectric.buildActivity(AssociationActivity.class, intent).setup().get();
        // The condition given to settle is a non-empty list; the size and name checks below read
        // that list afterwards and would fail on an empty one.
        settle(() -> !activity.fragment.associations.isEmpty());
        assertEquals(2, activity.fragment.associations.size());
        assertEquals("Pune District CA", activity.fragment.associations.get(0).getName());
    }
}
