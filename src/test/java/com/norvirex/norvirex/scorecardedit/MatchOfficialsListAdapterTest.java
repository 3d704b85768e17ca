/*
 * Binds one match official into a row of the officials list adapter. The name must be shown with
 * its HTML entity decoded and its newline kept, and the service type must be shown in brackets.
 */
package com.norvirex.norvirex.scorecardedit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MatchOfficials;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchOfficialsListAdapterTest {

    @Test
    public void showsTheNameAsHtmlWithTheRoleInBrackets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MatchOfficials> officials = new ArrayList<>();
        // The name contains the entity &amp; and a line break. The row is expected to show "&" and
        // to keep the break.
        officials.add(new MatchOfficials(new JSONObject().put("name", "Ravi &amp; Sons\nUmpiring").put("match_service_type", "Umpire")));
        MatchOfficialsListAdapter adapter = new MatchOfficialsListAdapter(R.layout.raw_match_official_list, officials, activity);

        // The FrameLayout serves only as the parent for inflating the row layout. The view type is
        // taken from the adapter itself.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Ravi & Sons\nUmpiring", ((TextView) holder.getView(R.id.tvOfficialName)).getText().toString());
        // match_service_type "Umpire" is shown as "(Umpire)".
        assertEquals("(Umpire)", ((TextView) holder.getView(R.id.tvOfficialRole)).getText().toString());
    }
}
