/*
 * Copies views from an inflated search layout into a GlobalSearchActivity's public fields, one
 * lookup per field, all done in the constructor. Each lookup is optional, so a layout lacking an
 * id leaves that field null, and callers must null-check before use. unbind only drops this
 * binder's reference to the activity; the activity's view fields keep their values.
 */
package com.norvirex.norvirex;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/** Butter Knife view binder for GlobalSearchActivity: fills its view fields from the inflated layout (a missing view leaves null). */
public class GlobalSearchActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind has something to clear; nothing here reads it after the constructor.
     */
    public GlobalSearchActivity target;

    /**
     * Must run after the activity's content view exists, because every lookup searches the given
     * source tree; each description string only labels the error raised when a view has the wrong
     * type.
     */
    public GlobalSearchActivity_ViewBinding(GlobalSearchActivity target, View source) {
        this.target = target;
        // The back arrow comes from img_tool_back, and the query box must be the project's own
        // EditText subclass, not the platform one.
        target.ivback = Utils.findOptionalViewAsType(source, R.id.img_tool_back, "field 'ivback'", android.widget.ImageView.class);
        target.edtSearch = Utils.findOptionalViewAsType(source, R.id.edt_tool_search, "field 'edtSearch'", com.norvirex.android.view.EditText.class);
        target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tabLayout, "field 'tabLayout'", com.google.android.material.tabs.TabLayout.class);
        target.viewPager = Utils.findOptionalViewAsType(source, R.id.viewPager, "field 'viewPager'", androidx.viewpager.widget.ViewPager.class);
        // relTab is looked up under the mainLayoutForTab id, not an id of its own name.
        target.relTab = Utils.findOptionalViewAsType(source, R.id.mainLayoutForTab, "field 'relTab'", android.widget.RelativeLayout.class);
        target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", android.widget.ProgressBar.class);
        target.ivCross = Utils.findOptionalViewAsType(source, R.id.img_tool_cross, "field 'ivCross'", android.widget.ImageView.class);
        target.txt_error = Utils.findOptionalViewAsType(source, R.id.txt_error, "field 'txt_error'", com.norvirex.android.view.TextView.class);
        // viewEmpty is bound as a plain View, so any widget type under that id passes the type
        // check.
        target.viewEmpty = Utils.findOptionalViewAsType(source, R.id.viewEmpty, "field 'viewEmpty'", android.view.View.class);
        target.laySearchSuggestion = Utils.findOptionalViewAsType(source, R.id.laySearchSuggestion, "field 'laySearchSuggestion'", android.widget.LinearLayout.class);
        target.ivImage = Utils.findOptionalViewAsType(source, R.id.ivImage, "field 'ivImage'", android.widget.ImageView.class);
        target.tvDetail = Utils.findOptionalViewAsType(source, R.id.tvDetail, "field 'tvDetail'", com.norvirex.android.view.TextView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'tvTitle'", com.norvirex.android.view.TextView.class);
        // The rows from here to lnrTeamSearch must be LinearLayouts; a different widget type under
        // any of these ids fails the type check instead of binding.
        target.tvScanCode = Utils.findOptionalViewAsType(source, R.id.tvScanCode, "field 'tvScanCode'", com.norvirex.android.view.TextView.class);
        target.lnrScanCode = Utils.findOptionalViewAsType(source, R.id.lnrScanCode, "field 'lnrScanCode'", android.widget.LinearLayout.class);
        target.lnrSearchFor = Utils.findOptionalViewAsType(source, R.id.lnrSearchFor, "field 'lnrSearchFor'", android.widget.LinearLayout.class);
        target.lnrPlayerSearch = Utils.findOptionalViewAsType(source, R.id.lnrPlayerSearch, "field 'lnrPlayerSearch'", android.widget.LinearLayout.class);
        target.lnrMatchSearch = Utils.findOptionalViewAsType(source, R.id.lnrMatchSearch, "field 'lnrMatchSearch'", android.widget.LinearLayout.class);
        target.lnrTournamentSearch = Utils.findOptionalViewAsType(source, R.id.lnrTournamentSearch, "field 'lnrTournamentSearch'", android.widget.LinearLayout.class);
        target.lnrTeamSearch = Utils.findOptionalViewAsType(source, R.id.lnrTeamSearch, "field 'lnrTeamSearch'", android.widget.LinearLayout.class);
        target.rtlRecentSearch = Utils.findOptionalViewAsType(source, R.id.rtlRecentSearch, "field 'rtlRecentSearch'", android.widget.RelativeLayout.class);
        // Binding sets neither a layout manager nor an adapter on these lists; the activity must
        // attach both itself.
        target.rvQuickSearch = Utils.findOptionalViewAsType(source, R.id.rvQuickSearch, "field 'rvQuickSearch'", androidx.recyclerview.widget.RecyclerView.class);
        target.rvRecentSearch = Utils.findOptionalViewAsType(source, R.id.rvRecentSearch, "field 'rvRecentSearch'", androidx.recyclerview.widget.RecyclerView.class);
        target.tvClearRecentSearches = Utils.findOptionalViewAsType(source, R.id.tvClearRecentSearches, "field 'tvClearRecentSearches'", com.norvirex.android.view.TextView.class);
        target.rtlCategories = Utils.findOptionalViewAsType(source, R.id.rtlCategories, "field 'rtlCategories'", android.widget.RelativeLayout.class);
        // chipCloud is the project's ChipCloud view; like every field here, it is null when the
        // layout has no view with this id.
        target.chipCloud = Utils.findOptionalViewAsType(source, R.id.chipCloud, "field 'chipCloud'", com.norvirex.android.chipcloud.ChipCloud.class);
    }

    @Override
    public void unbind() {
        // Only the reference is cleared; the activity's bound fields stay set, and a second call
        // does nothing more.
        target = null;
    }
}
