/*
 * Plain RecyclerView subclass with only the code and layout-XML constructors; all its scrolling
 * and layout behaviour comes unchanged from RecyclerView.
 */
package com.norvirex.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The leader boards' recycler view. */
public class ObservableRecyclerView extends RecyclerView {

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
