/*
 * Builds association models from a JSON array holding an entry with association_id, an entry with
 * only id, and a bare number. The first two models are then bound into holders created by the
 * adapter. The ids show the fallback and the zero default. The rows show the name, whether the
 * city line appears, and which check is selected for the id passed to the adapter.
 */
package com.norvirex.norvirex.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.AssociationModel;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Association rows from the server's list: the id falls back to "id", non-object entries stay empty, and selection marks one row. */
@RunWith(RobolectricTestRunner.class)
public class AssociationAdapterTest {
    @Test
    public void rowsShowNameCityAndTheSelectedCheck() throws Exception {
        // For the bare number 5, optJSONObject returns null, so the third model is built from null
        // and its id is expected to stay 0.
        JSONArray data = new JSONArray("[{\"association_id\":7,\"name\":\"North League\",\"city_name\":\"Pune\"},{\"id\":9,\"name\":\"Hill Club\"},5]");
        List<AssociationModel> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) list.add(new AssociationModel(data.optJSONObject(i)));
        assertEquals(7, list.get(0).getAssociationId());
        assertEquals(9, list.get(1).getAssociationId());
        assertEquals(0, list.get(2).getAssociationId());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // The last argument, 9, equals the second row's id, and that row is the one whose check is
        // asserted as selected below.
        AssociationAdapter adapter = new AssociationAdapter(activity, list, true, 9);
        FrameLayout parent = new FrameLayout(activity);
        BaseViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        BaseViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);

        assertEquals("North League", ((TextView) first.getView(R.id.tvAssociationName)).getText().toString());
        assertEquals(View.VISIBLE, first.getView(R.id.tvAssociationCity).getVisibility());
        // The second entry has no city_name, and its city line is expected to be hidden rather
        // than shown empty.
        assertEquals(View.GONE, second.getView(R.id.tvAssociationCity).getVisibility());
        assertFalse(first.getView(R.id.ivAssociationCheck).isSelected());
        assertTrue(second.getView(R.id.ivAssociationCheck).isSelected());
    }
}
