package app.booking;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvirex.norvirex.model.FilterModel;

import java.util.List;

/** The filter screens' spinners: each option by its name; in the open list the checked option stands out in bold. */
public class SpinnerAdapter extends ArrayAdapter<FilterModel> {
    private final int textViewId;

    public SpinnerAdapter(Context context, int resource, int textViewResourceId, List<FilterModel> options) {
        super(context, resource, textId(context, textViewResourceId), options);
        textViewId = textId(context, textViewResourceId);
    }

    /** Some callers name the row layout again where the text view's id goes: the row's text1 is meant then. */
    static int textId(Context context, int id) {
        return "layout".equals(context.getResources().getResourceTypeName(id)) ? android.R.id.text1 : id;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = super.getDropDownView(position, convertView, parent);
        TextView text = row.findViewById(textViewId);
        if (text != null) text.setTypeface(null, getItem(position).isCheck() ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
