/*
 * Merges the cities, services, products and months passed in as extras into one ListView of
 * checkable names, restoring each item's check. On Apply it writes the row checks back into the
 * same FilterModel objects and returns the four lists as the result. Row i of the list and index i
 * of all refer to the same item, because the names are built from all in the same order.
 */
package com.norvirex.norvirex.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

/** The marketplace filter: cities, services and products in one checkable list (or the weekly report's months, one of them); Apply returns the lists with their checks. */
public class MarketPlaceFilterActivity extends BaseActivity {
    public ArrayList<FilterModel> locations, services, products, months;
    public final List<FilterModel> all = new ArrayList<>();
    public ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty list, so the addAll calls below and the month check
        // never see null.
        locations = orEmpty(getIntent().getParcelableArrayListExtra("location"));
        services = orEmpty(getIntent().getParcelableArrayListExtra("cricket_service"));
        products = orEmpty(getIntent().getParcelableArrayListExtra("cricket_product"));
        months = orEmpty(getIntent().getParcelableArrayListExtra("weekly_report"));
        all.addAll(locations);
        all.addAll(services);
        all.addAll(products);
        all.addAll(months);
        List<String> names = new ArrayList<>();
        for (FilterModel f : all) names.add(f.getName());
        list = new ListView(this);
        list.setId(R.id.recyclerView);
        // The weekly report asks one month: its months are one choice.
        boolean oneMonth = !months.isEmpty();
        // When months are present, single choice covers every row, cities included: with 2 cities
        // and 3 months, checking any row unchecks the other four.
        list.setChoiceMode(oneMonth ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, oneMonth ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < all.size(); i++) list.setItemChecked(i, all.get(i).isCheck());
        Button apply = new Button(this);
        apply.setId(R.id.btnApplyFilter);
        apply.setText(R.string.apply);
        apply.setOnClickListener(v -> apply());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(apply);
        setContentView(root);
        setTitle(R.string.filter);
    }

    private static ArrayList<FilterModel> orEmpty(ArrayList<FilterModel> list) {
        return list == null ? new ArrayList<>() : list;
    }

    public void apply() {
        // Copies each row's check into its model: with 2 cities and 1 service, row 2 updates
        // services.get(0).
        for (int i = 0; i < all.size(); i++) all.get(i).setCheck(list.isItemChecked(i));
        // The cities go back under extra_location, while they arrive under location; the other
        // three lists keep their input keys.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("extra_location", locations)
                .putParcelableArrayListExtra("cricket_service", services).putParcelableArrayListExtra("cricket_product", products)
                .putParcelableArrayListExtra("weekly_report", months));
        finish();
    }
}
