// Stand-in for SpacingItemDecoration's Spacing (not served by any registry here): the gaps between items and around the edges.
package com.grzegorzojdana.spacingitemdecoration;

import android.graphics.Rect;

public class Spacing {
    public int horizontal, vertical;
    public Rect edges;
    public Spacing() { this(0, 0, new Rect()); }
    public Spacing(int horizontal, int vertical, Rect edges) { this.horizontal = horizontal; this.vertical = vertical; this.edges = edges; }
}
