package com.norvirex.norvirex.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/** A row of the suggested bowling order: a position's header or one player. */
public class SuggestedBowlingSection extends SectionEntity<SuggestedPlayerData> {
    public SuggestedBowlingSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SuggestedBowlingSection(SuggestedPlayerData player) {
        super(player);
    }
}
