package e.g.b.playerstats

import android.content.Context
import android.widget.ArrayAdapter
import com.norvirex.norvirex.R

/** Spinner adapter over plain labels (countries, positions, team names). */
class CountryAdapter(context: Context, items: Array<String?>) :
    ArrayAdapter<String?>(context, R.layout.raw_spinner_item_chart, items) {
    init {
        setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
    }
}
