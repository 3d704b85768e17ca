package app.booking;

import android.text.SpannableString;

/** Host of the wagon wheel / insights filter dialogs: innings position, batsman id, bowler id, filter type and the label to show. */
public interface FilterChangeListener {
    void onFilterChanged(Integer innings, String batsmanId, String bowlerId, String filterType, SpannableString label);
}
