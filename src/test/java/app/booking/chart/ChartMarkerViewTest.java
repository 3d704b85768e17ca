/*
 * refreshContent writes into the marker's tvMarkerContent. A PieEntry built with a data object
 * shows that object's text, and a plain Entry shows its y value.
 */
package app.booking.chart;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.norvirex.norvirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped entry's marker shows the entry's label when it carries one, else its value. */
@RunWith(RobolectricTestRunner.class)
public class ChartMarkerViewTest {
    @Test
    public void labelElseValue() {
        ChartMarkerView marker = new ChartMarkerView(RuntimeEnvironment.getApplication());
        TextView text = marker.findViewById(R.id.tvMarkerContent);
        // The text shown is the third argument, "Bowled : 3", which is the entry's data, not the
        // "Bowled" label.
        marker.refreshContent(new PieEntry(3f, "Bowled", "Bowled : 3"), null);
        assertEquals("Bowled : 3", text.getText().toString());
        // x is 2 and y is 12.5; the marker shows the y value.
        marker.refreshContent(new Entry(2f, 12.5f), null);
        assertEquals("12.5", text.getText().toString());
    }
}
