package com.norvirex.norvirex.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/** A row of the suggested batting order: a position's header or one player. */
public class SuggestedBattingSection extends SectionEntity<SuggestedPlayerData> {
    public SuggestedBattingSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SuggestedBattingSection(SuggestedPlayerData player) {
        super(player);
    }
}
