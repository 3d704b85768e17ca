/*
 * Calls onShowcaseClick on two anonymous listeners, each overriding one click form, with a null
 * view. Each id must reach the overridden method.
 */
package app.core.common.showcase;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

/** A showcase click reaches a listener whichever of its three forms the caller overrides. */
public class ShowcaseListenerTest {
    /**
     * Slot 0 records onViewClick and slot 1 records onClick; a 0 left behind means the call never
     * arrived.
     */
    private final int[] got = {0, 0};

    @Test
    public void clickReachesOnViewClickAndOnClickForms() {
        new ShowcaseListener() {
            @Override
            public void onViewClick(int id, View v) {
                got[0] = id;
            }
        }.onShowcaseClick(7, null);
        new ShowcaseListener() {
            @Override
            public void onClick(int id, View v) {
                got[1] = id;
            }
        }.onShowcaseClick(9, null);
        assertEquals(7, got[0]);
        assertEquals(9, got[1]);
    }
}
