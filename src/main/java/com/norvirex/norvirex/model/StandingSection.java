package com.norvirex.norvirex.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/** A points-table list item: a group's header or one team's standing. */
public class StandingSection extends SectionEntity<Standing> {
    public StandingSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public StandingSection(Standing standing) {
        super(standing);
    }
}
