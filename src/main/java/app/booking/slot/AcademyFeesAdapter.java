/*
 * Lists a caller-supplied list of fee models as rows, each with a price field and a months field.
 * Text the user types is parsed and written straight into the row's model by watchers set up once
 * per holder. getUpdatedList therefore returns the caller's own list with those edits applied,
 * with no save step. Each holder's bound field decides which model its watchers write to. Binding
 * clears it while filling the fields and sets it afterwards, so only the user's typing changes a
 * model.
 */
package app.booking.slot;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.AcademyFeesModel;

import java.util.ArrayList;

/** An academy's fee rows (price, months), edited in place; getUpdatedList gives the rows as typed. */
public class AcademyFeesAdapter extends RecyclerView.Adapter<AcademyFeesAdapter.Holder> {
    private final Context context;
    /**
     * This is the caller's list itself, not a copy, and its elements are changed in place as the
     * user types.
     */
    private final ArrayList<AcademyFeesModel> fees;

    public AcademyFeesAdapter(Context context, ArrayList<AcademyFeesModel> fees) {
        this.context = context;
        this.fees = fees;
    }

    /**
     * This returns the same reference passed to the constructor, so the caller's list already
     * reflects every edit made so far.
     */
    public ArrayList<AcademyFeesModel> getUpdatedList() {
        return fees;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.raw_academy_fee, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AcademyFeesModel fee = fees.get(position);
        // setText below fires the watchers. Clearing bound first stops a recycled holder from
        // writing this row's values into the model it showed before.
        holder.bound = null;
        // A value of 0 is shown as an empty field. A field left empty parses back to 0 through
        // number, so this round-trip is consistent.
        holder.etPrice.setText(fee.getPrice() == 0 ? "" : String.valueOf(fee.getPrice()));
        holder.etMonths.setText(fee.getMonths() == 0 ? "" : String.valueOf(fee.getMonths()));
        // The model is bound only after both fields are filled, so from here on only the user's
        // edits reach it.
        holder.bound = fee;
    }

    @Override
    public int getItemCount() {
        return fees.size();
    }

    /**
     * Trims the text and parses it as an int. Any text that is not a whole int falls back to 0: "
     * 1500 " gives 1500, while "", "12.5" and "99999999999" all give 0.
     */
    static int number(Editable text) {
        try {
            return Integer.parseInt(text.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final EditText etPrice, etMonths;
        AcademyFeesModel bound;

        /**
         * The watchers are added once per holder rather than per bind, so they do not stack up on
         * recycling. They read bound when they fire, which is how they follow the row currently
         * shown.
         */
        Holder(View view) {
            super(view);
            etPrice = view.findViewById(R.id.etFeePrice);
            etMonths = view.findViewById(R.id.etFeeMonths);
            etPrice.addTextChangedListener(new Watcher() {
                @Override public void afterTextChanged(Editable s) { if (bound != null) bound.setPrice(number(s)); }
            });
            etMonths.addTextChangedListener(new Watcher() {
                @Override public void afterTextChanged(Editable s) { if (bound != null) bound.setMonths(number(s)); }
            });
        }
    }

    /**
     * Watcher leaves the two other TextWatcher callbacks empty, so each listener above only
     * overrides afterTextChanged.
     */
    abstract static class Watcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
    }
}
