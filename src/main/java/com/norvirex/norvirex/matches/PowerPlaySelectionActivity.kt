/*
 * Lets the user mark which overs of an innings belong to up to three power plays, shown as three
 * grids of over cells backed by three parallel lists of PowerPlayOver. readIntentExtras picks the
 * data source. With a positive match id it loads saved overs from the server; otherwise it
 * rebuilds them from a JSON extra, and in both cases setupAdapters binds the lists once they are
 * filled. Tap listeners on each grid keep runs contiguous, keep the lists filled in order, and
 * stop overlap: choosing an over in one list disables the same index in the other two.
 * submitPowerPlay turns the selections into power_play_data JSON and either returns it to the
 * caller or posts it to the server.
 */
package com.norvirex.norvirex.matches

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.core.main.Analytics
import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.widget.ActionDialog
import app.util.AppUtils
import app.logging.core.Logger2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.PowerPlayOver
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_power_play_selection.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The three lists share one indexing: index i in each holds over i + 1, because every builder loop
 * adds one entry per list for j in 1..matchOvers. That lets the listeners use one position across
 * all three adapters.
 */
class PowerPlaySelectionActivity : BaseActivity2() {
    /**
     * A positive value means the selection is loaded from and saved to the server; zero or less
     * keeps everything local and hands the result back through the activity result.
     */
    private var matchId: Int = 0
    private var teamId: Int = 0
    /**
     * Number of over cells per list; zero or less leaves all three lists empty.
     */
    private var matchOvers: Int = 0
    /**
     * Null until setupAdapters runs. The click listeners dereference all three with !!, so they
     * rely on the grids having no items to tap before then.
     */
    private var adapterPowerPlay1: PowerPlayOversAdapter? = null
    private var adapterPowerPlay2: PowerPlayOversAdapter? = null
    private var adapterPowerPlay3: PowerPlayOversAdapter? = null
    /**
     * Sent with both the load and the submit call, so each innings keeps its own selection.
     */
    private var currentInning: Int = 1

    private var overs1 = ArrayList<PowerPlayOver>()
    private var overs2 = ArrayList<PowerPlayOver>()
    private var overs3 = ArrayList<PowerPlayOver>()
    /**
     * JSON in the same power_play_data shape that submitPowerPlay returns, so a caller can pass
     * back a previous result to reopen it.
     */
    private var extraPowerPlayData: String? = ""

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when {
            // The up arrow behaves like the back button, so leaving this way never calls setResult
            // and the caller gets no OK result.
            id == android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.init(this)
        setContentView(R.layout.activity_power_play_selection)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_select_power_play)
        // Listeners are attached before any data exists. The grids have no adapters, and so no
        // items, until setupAdapters runs, so no tap can reach the null adapter fields.
        setupRecyclerListeners()
        // Must follow setContentView, since it sets layout managers on the grid views and, in
        // local mode, builds the lists and adapters at once.
        readIntentExtras()
    }

    private fun setupRecyclerListeners() {
        // Submission only goes ahead when the lists are filled in order, 1 before 2 before 3.
        btnDone.setOnClickListener {
            if (validateSelection()) {
                submitPowerPlay()
            }
        }

        recyclePowerPlay1.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemLongClick(adapter, view, position)
                Logger2.log("on long click ")
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                Logger2.log(" simple click")
                // Cells claimed by another power play are disabled and ignore taps.
                if ((adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isDisable == 1)
                    return
                /**
                 * Select consective power play overs
                 *
                 */
                if (position > 0) {
                    // Refuses to start a second, separate run: the tapped over is unselected,
                    // something is already selected, and neither neighbour is selected. With
                    // indices 3 and 4 selected, tapping 7 is refused while tapping 5 passes. The
                    // last index skips this check because it has no next neighbour.
                    if ((adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isPowerPlay == 0 && countSelectedOvers(adapterPowerPlay1!!.data) > 0 && (adapterPowerPlay1!!.data[position - 1] as PowerPlayOver?)?.isPowerPlay == 0 && position < adapterPowerPlay1!!.data.size - 1 &&
                        (adapterPowerPlay1!!.data[position + 1] as PowerPlayOver?)?.isPowerPlay == 0) {
                        AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_select_powerplay_overs), 1, true, "", null, "", null)
                        return
                    }
                }

                /**
                 * do not uncheck overs between consecutive powerplay overs
                 *
                 */
                if (position < adapterPowerPlay1!!.data.size - 1) {
                    // Refuses to deselect an over that has selected overs on both sides, which
                    // would split the run; with indices 3 to 5 selected, only 3 or 5 can be
                    // removed.
                    if ((adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isPowerPlay == 1 && (adapterPowerPlay1!!.data[position + 1] as PowerPlayOver?)?.isPowerPlay == 1 && position > 0 && (adapterPowerPlay1!!.data[position - 1] as PowerPlayOver?)?.isPowerPlay == 1) {
                        AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_unselect_powerplay_overs), 1, true, "", null, "", null)
                        return
                    }
                }
                // The first cell has no left neighbour, so it is accepted only when nothing is
                // selected yet or index 1 is already selected; with only index 5 selected, tapping
                // index 0 is refused.
                if (position == 0) {
                    if (position < adapterPowerPlay1!!.data.size - 1 && countSelectedOvers(adapterPowerPlay1!!.data) > 0 && (adapterPowerPlay1!!.data[position + 1] as PowerPlayOver?)?.isPowerPlay == 0) {
                        AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_unselect_powerplay_overs), 1, true, "", null, "", null)
                        return
                    }
                }


                (adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isPowerPlay = if ((adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isPowerPlay == 1) 0 else 1
                // After the toggle above, a selected over is cleared and disabled at the same
                // index in lists 2 and 3, and a deselected one is enabled again in both.
                val isSelected = (adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isPowerPlay == 1
                if (isSelected) {
                    (adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isDisable = 1
                    (adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isPowerPlay = 0
                    (adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isDisable = 1
                    (adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isPowerPlay = 0
                } else {
                    (adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isDisable = 0
                    (adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isDisable = 0
                }
                // The row at this position may have changed in all three lists, so each adapter
                // rebinds it.
                adapterPowerPlay1!!.notifyItemChanged(position)
                adapterPowerPlay2!!.notifyItemChanged(position)
                adapterPowerPlay3!!.notifyItemChanged(position)
            }
        })

        recyclePowerPlay2.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemLongClick(adapter, view, position)
                Logger2.log("on long click ")
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                Logger2.log(" simple click")
                // Cells claimed by power play 1 or 3 ignore taps here.
                if ((adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isDisable == 1)
                    return
                /** Select consecutive overs
                 *
                 */
                if (position > 0) {
                    // Same contiguity rule as list 1, applied to list 2's own selections.
                    if ((adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isPowerPlay == 0 && countSelectedOvers(adapterPowerPlay2!!.data) > 0 && (adapterPowerPlay2!!.data[position - 1] as PowerPlayOver?)?.isPowerPlay == 0 && position < adapterPowerPlay2!!.data.size - 1 &&
                        (adapterPowerPlay2!!.data[position + 1] as PowerPlayOver?)?.isPowerPlay == 0) {
                        AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_select_powerplay_overs), 1, true, "", null, "", null)
                        return
                    }
                }

                /**
                 * do not uncheck overs between consecutive powerplay overs
                 *
                 */
                if (position < adapterPowerPlay2!!.data.size - 1) {
                    // Same no-split rule as in list 1.
                    if ((adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isPowerPlay == 1 && (adapterPowerPlay2!!.data[position + 1] as PowerPlayOver?)?.isPowerPlay == 1 && position > 0 && (adapterPowerPlay2!!.data[position - 1] as PowerPlayOver?)?.isPowerPlay == 1) {
                        AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_unselect_powerplay_overs), 1, true, "", null, "", null)
                        return
                    }
                }

                // Warns when power play 1 is still empty; the warning itself does not end the tap.
                if (countSelectedOvers(adapterPowerPlay1!!.data) == 0) {
                    AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_select_power_play1), 1, true, "", null, "", null)
                }
                /**
                 * Dont allow to select powerplay overs which is less than previous powerplay overs
                 */
                if (position < findLastPowerPlayIndex(adapterPowerPlay1!!.data)) {
                    // Taps before the last over of power play 1 are ignored without a message.
                    // With list 1 holding indices 3 to 5, index 1 is ignored and index 8 is
                    // accepted. With list 1 empty the last index is 0, so nothing is blocked.
                    return
                }
                (adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isPowerPlay = if ((adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isPowerPlay == 1) 0 else 1
                // Mirror of list 1: a selected over is cleared and disabled in lists 1 and 3, and
                // a deselected one is enabled again there.
                val isSelected = (adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isPowerPlay == 1
                if (isSelected) {
                    (adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isDisable = 1
                    (adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isPowerPlay = 0
                    (adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isDisable = 1
                    (adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isPowerPlay = 0
                    adapterPowerPlay1!!.notifyItemChanged(position)
                    adapterPowerPlay3!!.notifyItemChanged(position)
                } else {
                    (adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isDisable = 0
                    (adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isDisable = 0
                }
                // Rebinds this position in all three grids so the disabled and selected states
                // match the lists.
                adapterPowerPlay1!!.notifyItemChanged(position)
                adapterPowerPlay3!!.notifyItemChanged(position)
                adapterPowerPlay2!!.notifyItemChanged(position)
            }
        })
        recyclePowerPlay3.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemLongClick(adapter, view, position)
                Logger2.log("on long click ")
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                Logger2.log(" simple click")
                // Cells claimed by power play 1 or 2 ignore taps here.
                if ((adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isDisable == 1)
                    return
                // isOver1Selected counts list 3's own selections and feeds the contiguity rule
                // below.
                val isOver1Selected = countSelectedOvers(adapterPowerPlay3!!.data) > 0
                if (position > 0) {
                    // Same contiguity rule, limited to list 3.
                    if ((adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isPowerPlay == 0 && isOver1Selected && (adapterPowerPlay3!!.data[position - 1] as PowerPlayOver?)?.isPowerPlay == 0 && position < adapterPowerPlay3!!.data.size - 1 &&
                        (adapterPowerPlay3!!.data[position + 1] as PowerPlayOver?)?.isPowerPlay == 0) {
                        AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_select_powerplay_overs), 1, true, "", null, "", null)
                        return
                    }
                }

                /**
                 * do not uncheck overs between consecutive powerplay overs
                 *
                 */
                if (position < adapterPowerPlay3!!.data.size - 1) {
                    // Same no-split rule as in the other lists.
                    if ((adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isPowerPlay == 1 && (adapterPowerPlay3!!.data[position + 1] as PowerPlayOver?)?.isPowerPlay == 1 && position > 0 && (adapterPowerPlay3!!.data[position - 1] as PowerPlayOver?)?.isPowerPlay == 1) {
                        AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_unselect_powerplay_overs), 1, true, "", null, "", null)
                        return
                    }
                }

                // Power play 3 needs both earlier lists to hold at least one over, and a missing
                // earlier list ends the tap here.
                val isOver2Selected = countSelectedOvers(adapterPowerPlay1!!.data) == 0
                if (isOver2Selected) {
                    AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_select_power_play1), 1, true, "", null, "", null)
                    return
                }

                val isOver3Selected = countSelectedOvers(adapterPowerPlay2!!.data) == 0
                if (isOver3Selected) {
                    AppUtils.showActionDialog(this@PowerPlaySelectionActivity, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_select_power_play2), 1, true, "", null, "", null)
                    return
                }

                /**
                 * Dont allow to select powerplay overs which is less than previous powerplay overs
                 */
                if (position < findLastPowerPlayIndex(adapterPowerPlay2!!.data)) {
                    // Overs before the last over of power play 2 are ignored. An empty list 2
                    // would give 0 here, but that case has already returned above.
                    return
                }
                /**
                 * enable disable overs
                 *
                 */
                (adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isPowerPlay = if ((adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isPowerPlay == 1) 0 else 1
                // Mirror of the other lists: a selected over is cleared and disabled in lists 1
                // and 2, and a deselected one is enabled again there.
                val isSelected = (adapterPowerPlay3!!.data[position] as PowerPlayOver?)?.isPowerPlay == 1
                if (isSelected) {
                    (adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isDisable = 1
                    (adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isPowerPlay = 0
                    (adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isDisable = 1
                    (adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isPowerPlay = 0
                } else {
                    (adapterPowerPlay1!!.data[position] as PowerPlayOver?)?.isDisable = 0
                    (adapterPowerPlay2!!.data[position] as PowerPlayOver?)?.isDisable = 0
                }
                // All three grids rebind this position.
                adapterPowerPlay1!!.notifyItemChanged(position)
                adapterPowerPlay2!!.notifyItemChanged(position)
                adapterPowerPlay3!!.notifyItemChanged(position)
            }
        })
    }

    /**
     * Returns the highest index whose isPowerPlay is 1, scanning the whole list. With nothing
     * selected it returns 0, so callers treat an empty list as setting no lower bound.
     */
    private fun findLastPowerPlayIndex(list: List<PowerPlayOver>): Int {
        var index = 0
        for (i in 0..list.size - 1) {
            if (list[i].isPowerPlay == 1)
                index = i
        }
        Logger2.log("data index $index")

        return index
    }

    /**
     * Fetches the saved overs for matchId and currentInning and rebuilds the three lists from
     * them, showing a progress dialog while the call runs.
     */
    private fun loadPowerPlayDetail() {
        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("getPowerPlayDetail", NorviRex.apiService.getPowerPlayDetail(AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2, matchId, currentInning), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // A reply arriving after the screen began finishing is dropped before it touches
                // the views or the dialog.
                if (isFinishing) {
                    return
                }
                AppUtils.dismissDialog(dialog)
                // On error the screen falls back to blank entries, one unselected, enabled cell
                // per over, so selection can start from scratch.
                if (err != null) {
                    Logger2.log("getPowerPlayDetail err $err")
                    overs1.clear()
                    if (matchOvers > 0) {
                        for (j in 1..matchOvers) {
                            var over1 = PowerPlayOver(j, 0)
                            var over2 = PowerPlayOver(j, 0)
                            var over3 = PowerPlayOver(j, 0)
                            overs1.add(over1)
                            overs2.add(over2)
                            overs3.add(over3)
                        }
                    }
                    setupAdapters()
                    return
                }


                Logger2.log("getPowerPlayDetail JSON $response!!.data")

                // The response data is expected to be a JSON array of PowerPlayOver entries; it is
                // converted to an org.json array so it can be indexed.
                val array = response!!.data as JsonArray
                try {
                    val jsonArray = JSONArray(array.toString())
                    val gson = Gson()

                    // Lists are cleared so a reload does not append a second set of overs.
                    overs1.clear()
                    overs2.clear()
                    overs3.clear()
                    if (matchOvers > 0) {
                        for (j in 1..matchOvers) {
                            val over1 = PowerPlayOver(j, 0)

                            val over2 = PowerPlayOver(j, 0)

                            val over3 = PowerPlayOver(j, 0)


                            // For each over, the whole server array is scanned for the first entry
                            // whose over equals j. This costs up to matchOvers times the entry
                            // count: 20 overs and 10 entries give up to 200 Gson parses.
                            for (i in 0..jsonArray.length() - 1) {
                                val powerPlay = gson.fromJson(jsonArray.get(i).toString(), PowerPlayOver::class.java)

                                if (powerPlay.over != null && j == powerPlay.over) {

                                    // The entry's powerPlayNumber picks which list receives its
                                    // isPowerPlay value, and the same over is disabled in the
                                    // other two lists.
                                    if (powerPlay.powerPlayNumber == 1) {
                                        over1.isPowerPlay = powerPlay.isPowerPlay
                                        over2.isDisable = 1
                                        over3.isDisable = 1

                                        break
                                    }
                                    if (powerPlay.powerPlayNumber == 2) {
                                        over2.isPowerPlay = powerPlay.isPowerPlay
                                        over1.isDisable = 1
                                        over3.isDisable = 1
                                        break
                                    }
                                    if (powerPlay.powerPlayNumber == 3) {
                                        over3.isPowerPlay = powerPlay.isPowerPlay
                                        over1.isDisable = 1
                                        over2.isDisable = 1
                                        break
                                    }
                                    // An entry for this over carrying any other number still ends
                                    // the scan and leaves all three cells at their defaults.
                                    break
                                }
                            }

                            overs1.add(over1)
                            overs2.add(over2)
                            overs3.add(over3)
                        }
                    }

                    // Adapters are bound only after all lists are complete; if parsing throws, the
                    // catch blocks below only log, and this line is not reached.
                    setupAdapters()

                } catch (e: JSONException) {
                    e.printStackTrace()

                } catch (e: Exception) {
                    e.printStackTrace()

                }

            }
        })
    }


    /**
     * Counts entries whose isPowerPlay is 1. An empty list gives 0, which the listeners and
     * validateSelection read as that power play being unused.
     */
    private fun countSelectedOvers(list: List<PowerPlayOver>): Int {
        var count = 0

        for (i in 0..list.size - 1) {
            if (list[i].isPowerPlay == 1)
                count += 1
        }
        Logger2.log("data selected $count")

        return count
    }

    /**
     * Returns the field itself, the same list the adapter for power play 1 is built on.
     */
    fun getOvers1(): ArrayList<PowerPlayOver> {
        return overs1
    }

    fun getOvers2(): ArrayList<PowerPlayOver> {
        return overs2
    }

    fun getOvers3(): ArrayList<PowerPlayOver> {
        return overs3
    }

    private fun readIntentExtras() {
        // Bundle.getInt returns 0 for a missing key, so the ?: fallbacks, including the 1 for the
        // innings, apply only when the intent has no extras at all.
        matchId = intent.extras?.getInt("match_id") ?: 0
        currentInning = intent.extras?.getInt("current_inning") ?: 1
        matchOvers = intent.extras?.getInt("match_overs") ?: 0
        teamId = intent.extras?.getInt("teamId", 0) ?: 0
        extraPowerPlayData = intent?.extras?.getString("extra_power_play_data", "")
        // Each grid shows eight overs per row.
        recyclePowerPlay1.layoutManager = GridLayoutManager(this, 8)
        recyclePowerPlay2.layoutManager = GridLayoutManager(this, 8)
        recyclePowerPlay3.layoutManager = GridLayoutManager(this, 8)

        // load existing data from server
        if (matchId > 0) {
            // The adapters are then set up inside the network callback, after the reply arrives.
            loadPowerPlayDetail()
        } else {
            // Get power play data from the intent extras.
            overs1.clear()
            // Empty arrays are the defaults, so with no extra, or with fewer than three entries,
            // the missing power plays start unselected.
            var over1Array = JSONArray()
            var over2Array = JSONArray()
            var over3Array = JSONArray()
            if (!AppUtils.isEmpty(extraPowerPlayData)) {
                // Entries are read by their position in power_play_data, not by their
                // power_play_no value, which matches the order submitPowerPlay writes them in.
                val jsonObject = JSONObject(extraPowerPlayData)
                val mainArray = jsonObject.optJSONArray("power_play_data")
                if (mainArray != null && mainArray.length() > 0) {
                    for (i in 0..mainArray.length() - 1) {
                        when (i) {
                            0 -> over1Array = mainArray.getJSONObject(i).optJSONArray("overs")
                            1 -> over2Array = mainArray.getJSONObject(i).optJSONArray("overs")
                            2 -> over3Array = mainArray.getJSONObject(i).optJSONArray("overs")
                        }
                    }

                }
            }


            if (matchOvers > 0) {
                for (j in 1..matchOvers) {
                    val over1 = PowerPlayOver(j, 0)
                    val over2 = PowerPlayOver(j, 0)
                    val over3 = PowerPlayOver(j, 0)
                    //power play overs 1
                    for (i in 0..over1Array.length() - 1) {
                        // A cell matches only when the array element equals the over number; in
                        // [6,7,8], over 7 matches at i = 1.
                        if (over1Array.get(i) == over1.over) {
                            over1.isPowerPlay = 1
                            over1.powerPlayNumber = 1
                            break
                        }
                    }

                    //power play overs 2
                    for (i in 0..over2Array.length() - 1) {
                        if (over2Array.get(i) == over2.over) {
                            over2.isPowerPlay = 1
                            over2.powerPlayNumber = 2
                            break
                        }
                    }

                    //power play overs 3
                    for (i in 0..over3Array.length() - 1) {
                        if (over3Array.get(i) == over3.over) {
                            over3.isPowerPlay = 1
                            over3.powerPlayNumber = 3
                            break
                        }
                    }

                    // Keeps each over in at most one power play: the first list holding it, in
                    // order 1, 2, 3, stays enabled and the other two are disabled. If the data
                    // puts over 7 in lists 1 and 2, list 2's cell stays marked but disabled.
                    if (over1.isPowerPlay == 1) {
                        over2.isDisable = 1
                        over3.isDisable = 1
                    } else if (over2.isPowerPlay == 1) {
                        over1.isDisable = 1
                        over3.isDisable = 1
                    } else if (over3.isPowerPlay == 1) {
                        over1.isDisable = 1
                        over2.isDisable = 1
                    }
                    overs1.add(over1)
                    overs2.add(over2)
                    overs3.add(over3)
                }
            }

            // In local mode the adapters are bound synchronously, before onCreate returns.
            setupAdapters()
        }
    }

    /**
     * Builds fresh adapters over the current lists each time it runs, and the click listeners pick
     * up the new ones through the fields.
     */
    private fun setupAdapters() {
        adapterPowerPlay1 = PowerPlayOversAdapter(this, R.layout.raw_power_play_over, overs1)
        adapterPowerPlay2 = PowerPlayOversAdapter(this, R.layout.raw_power_play_over, overs2)
        adapterPowerPlay3 = PowerPlayOversAdapter(this, R.layout.raw_power_play_over, overs3)
        recyclePowerPlay1.adapter = adapterPowerPlay1
        recyclePowerPlay2.adapter = adapterPowerPlay2
        recyclePowerPlay3.adapter = adapterPowerPlay3
    }

    /**
     * Collects every over with isPowerPlay 1 from each adapter, in list order. It always writes
     * three entries, numbered 1 to 3, with an empty overs array where a power play is unused.
     */
    private fun submitPowerPlay() {
        /**
         * Pass data as below json
         * {
        "power_play_data": [
        {
        "power_play_no":1,
        "overs":[6,7,8,9,10]
        },
        {
        "power_play_no":2,
        "overs":[16,17,18,19,20]
        },
        {
        "power_play_no":3,
        "overs":[36,27,38,39,40]
        }
        ]
        }
         *
         */

        val json = JsonObject()
        val powerPlay1Json = JsonObject()
        // Ends up as the highest power play number with at least one over, or 0 when none has one;
        // with lists 1 and 2 filled and list 3 empty it is 2.
        var powerPlayNo = 0
        var powerPlayArray = JsonArray()
        var overArray = JsonArray()
        // add power play overs
        for (i in 0..adapterPowerPlay1!!.data.size - 1) {
            var powerPlay: PowerPlayOver? = adapterPowerPlay1!!.getItem(i)
            if (powerPlay?.isPowerPlay == 1) {
                val over = powerPlay?.over

                overArray.add(over)
            }
        }
        if (overArray.size() > 0)
            powerPlayNo = 1

        powerPlay1Json.add("overs", overArray)
        powerPlay1Json.addProperty("power_play_no", 1)
        powerPlayArray.add(powerPlay1Json)

        // add power play overs
        overArray = JsonArray()
        // overArray is reassigned to a new array rather than cleared, so entry 1 keeps its own
        // overs.
        for (i in 0..adapterPowerPlay2!!.data.size - 1) {
            var powerPlay: PowerPlayOver? = adapterPowerPlay2!!.getItem(i)
            if (powerPlay?.isPowerPlay == 1) {
                val over = powerPlay?.over

                overArray.add(over)
            }
        }
        if (overArray.size() > 0)
            powerPlayNo = 2

        var powerPlay2Json = JsonObject()
        powerPlay2Json.add("overs", overArray)
        powerPlay2Json.addProperty("power_play_no", 2)
        powerPlayArray.add(powerPlay2Json)

        // add power play overs
        overArray = JsonArray()
        for (i in 0..adapterPowerPlay3!!.data.size - 1) {
            var powerPlay: PowerPlayOver? = adapterPowerPlay3!!.getItem(i)
            if (powerPlay?.isPowerPlay == 1) {
                val over = powerPlay?.over

                overArray.add(over)
            }
        }
        if (overArray.size() > 0)
            powerPlayNo = 3

        var powerPlay3Json = JsonObject()
        powerPlay3Json.add("overs", overArray)
        powerPlay3Json.addProperty("power_play_no", 3)
        powerPlayArray.add(powerPlay3Json)


        json.add("power_play_data", powerPlayArray)

        // Without a server match, the JSON goes back to the caller, which can hand it in again as
        // extra_power_play_data.
        if (matchId <= 0) {
            Logger2.log("Submit data " + json)

            val intent = Intent()
            intent.putExtra("extra_power_play_data", json.toString())
            intent.putExtra("extra_power_play_number", powerPlayNo)
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }
        // match_id and inning are added only for the server request, after power_play_data.
        json.addProperty("match_id", matchId)
        json.addProperty("inning", currentInning)
        Logger2.log("Submit data $json")

        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("submitPowerPlayDetail", NorviRex.apiService.submitPowerPlayDetail(AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2, json), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // A reply after the screen began finishing is dropped.
                if (isFinishing) {
                    return
                }
                AppUtils.dismissDialog(dialog)
                // On failure the screen stays open with the selection intact, so the user can
                // submit again.
                if (err != null) {
                    Logger2.log("submitPowerPlayDetail err $err")
                    AppUtils.showErrorMessage(this@PowerPlaySelectionActivity, err.message, 1, false)
                    return
                }
                Logger2.log("submitPowerPlayDetail JSON $response!!.data")
                // After a successful save only the power play number is returned, because the
                // overs are now held on the server.
                val intent = Intent()
                intent.putExtra("extra_power_play_number", powerPlayNo)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * Checks only the fill order: power play 2 needs 1, and 3 needs 2. Selecting nothing at all
     * passes and submits three empty entries.
     */
    private fun validateSelection(): Boolean {
        if (countSelectedOvers(adapterPowerPlay2!!.data) > 0 && countSelectedOvers(adapterPowerPlay1!!.data) == 0) {
            AppUtils.showActionDialog(this, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_select_power_play1), 1, true, "", null, "", null)
            return false
        }

        if (countSelectedOvers(adapterPowerPlay3!!.data) > 0 && countSelectedOvers(adapterPowerPlay2!!.data) == 0) {
            AppUtils.showActionDialog(this, ActionDialog.Position.BOTTOM, 3000L, "", getString(R.string.error_select_power_play2), 1, true, "", null, "", null)
            return false
        }

        return true
    }
}
