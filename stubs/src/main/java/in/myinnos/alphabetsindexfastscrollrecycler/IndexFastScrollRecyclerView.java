// Stand-in for the alphabets index fast-scroll RecyclerView (not served by any registry here): a RecyclerView that keeps the index
// bar's settings; the index bar itself is not drawn.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {
    private boolean indexBarVisible = true, highlightTextVisible;
    private int indexBarColor = Color.BLACK, indexBarTextColor = Color.WHITE, highlightTextColor = Color.BLACK;

    public IndexFastScrollRecyclerView(Context context) { super(context); }
    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }
    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setIndexBarVisibility(boolean shown) { indexBarVisible = shown; }
    public boolean isIndexBarVisible() { return indexBarVisible; }
    public void setIndexBarColor(String color) { indexBarColor = Color.parseColor(color); }
    public void setIndexBarTextColor(String color) { indexBarTextColor = Color.parseColor(color); }
    public void setIndexbarHighLightTextColor(String color) { highlightTextColor = Color.parseColor(color); }
    public void setIndexBarHighLightTextVisibility(boolean shown) { highlightTextVisible = shown; }
}
