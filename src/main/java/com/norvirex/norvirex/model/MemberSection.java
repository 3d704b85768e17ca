package com.norvirex.norvirex.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of a team's members grouped by tournament: a header (the tournament's name) or a player (t). */
public class MemberSection implements MultiItemEntity {
    public static final int HEADER = 1, PLAYER = 2;
    public final boolean isHeader;
    public final String header;
    public final TeamPlayers t;

    public MemberSection(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public MemberSection(TeamPlayers player) {
        this.isHeader = false;
        this.header = null;
        this.t = player;
    }

    @Override
    public int getItemType() {
        return isHeader ? HEADER : PLAYER;
    }
}
