package com.norvirex.android.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The feed's vertical layout manager: lays out one extra screen ahead, so cards are ready before they scroll in. */
public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Context context) {
        super(context);
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        int extra = getHeight();
        extraLayoutSpace[0] = extra;
        extraLayoutSpace[1] = extra;
    }
}
