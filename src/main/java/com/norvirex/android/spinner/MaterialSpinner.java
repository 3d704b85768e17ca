/*
 * Keeps a list of items and a clamped selected index, and shows the selected item's text. A tap
 * opens a popup list anchored under the view; picking a row dismisses the popup, sets the index
 * and calls the listener. setItems always resets the selection to the first item.
 */
package com.norvirex.android.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/** A spinner shown as a text view of the selected item; a tap opens the list below it. */
public class MaterialSpinner extends AppCompatTextView {

    /** Told when the user picks an item. */
    public interface OnItemSelectedListener {
        void onItemSelected(MaterialSpinner view, int position, long id, Object item);
    }

    /**
     * Returned live by getItems, so edits made there change what the popup lists, but not the
     * shown text until setSelectedIndex runs again.
     */
    private final List<Object> items = new ArrayList<>();
    private int selectedIndex;
    private OnItemSelectedListener listener;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setOnClickListener(v -> showList());
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<?> list) {
        items.clear();
        items.addAll(list);
        setSelectedIndex(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Clamps into range. With 5 items, 9 becomes 4 and -2 becomes 0; with no items the index
        // is 0 and the text is empty.
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        setText(items.isEmpty() ? "" : String.valueOf(items.get(selectedIndex)));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Picks an item as the user would: selects it and tells the listener. */
    public void selectItem(int position) {
        setSelectedIndex(position);
        // The listener gets the position as both position and id.
        if (listener != null) listener.onItemSelected(this, position, position, items.get(position));
    }

    private void showList() {
        if (items.isEmpty()) return;
        // A fresh popup and adapter are made on each tap, so the popup always lists the current
        // items.
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            selectItem(position);
        });
        popup.show();
    }
}
