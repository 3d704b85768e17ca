package com.norvirex.norvirex.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/** A tournament teams list item: a group's header or one team. */
public class TeamsSection extends SectionEntity<Team> {
    public TeamsSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public TeamsSection(Team team) {
        super(team);
    }
}
