/*
 * Starts the bank list screen with three banks and an empty popular list as extras. It lays out
 * the all-banks list and drives its search box. The count assertions follow each setText directly,
 * with no looper idling, so the filtering runs synchronously when the text changes.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PaymentDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Net banking: the bank list the payment screen passes is shown, its rows laid out, and searched by name. */
@RunWith(RobolectricTestRunner.class)
public class BankListActivityTest {
    /**
     * The code is the title's first four letters upper-cased, so a title shorter than four
     * characters makes substring throw.
     */
    private static PaymentDataModel bank(String title) {
        PaymentDataModel b = new PaymentDataModel();
        b.setTitle(title);
        b.setCode(title.substring(0, 4).toUpperCase());
        return b;
    }

    @Test
    public void searchingNarrowsTheBanksByName() {
        ArrayList<PaymentDataModel> banks = new ArrayList<>();
        banks.add(bank("Riverside Bank"));
        banks.add(bank("Harbour Bank"));
        banks.add(bank("Rivermouth Cooperative"));
        Intent intent = new Intent(NorviRex.getInstance(), BankListActivity.class)
                .putExtra("bankList", banks).putExtra("popularBankList", new ArrayList<PaymentDataModel>());
        BankListActivity activity = Robolectric.buildActivity(BankListActivity.class, intent).setup().get();
        RecyclerView all = activity.findViewById(R.id.recyclerViewAllBanks);
        assertEquals(3, all.getAdapter().getItemCount());
        // A full-size exact layout lets every row become a child view, which the next assertion
        // counts.
        all.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 1000, 2000);
        assertEquals(3, all.getChildCount());
        // An empty popular list hides its heading.
        assertEquals(View.GONE, activity.findViewById(R.id.tvPopularBank).getVisibility());
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("river");
        assertEquals(2, all.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("");
        assertEquals(3, all.getAdapter().getItemCount());
    }
}
