package com.norvirex.norvirex.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.Objects;

/** A row of the notification inbox: a date-group header ("Today", "This Week"...) or one notification. */
public class NotificationSection extends SectionEntity<NotificationModel> {

    public NotificationSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public NotificationSection(NotificationModel notification) {
        super(notification);
    }

    /** Two headers with the same title are the same row, so a page continuing a group adds no second header. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationSection)) return false;
        NotificationSection other = (NotificationSection) o;
        return isHeader == other.isHeader && Objects.equals(header, other.header) && Objects.equals(t, other.t);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isHeader, header, t);
    }
}
