/*
 * Lets the user pick an app guide language and returns that choice to the caller.
 * setupLanguageList builds the list, marks index 0 as selected in both the adapter and
 * selectedLanguage, and attaches the adapter. Each tap then moves both of them together. Apply
 * saves the selected id in shared preferences, returns the name with RESULT_OK and closes the
 * screen. Cancel, back and up close the screen without setting a result.
 */
package com.norvirex.norvirex.association

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FilterModel
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_multi_language_whitelabel.*

class MultiLangWhiteLabelActivityKt: BaseActivity() {
    private var languageAdapter: MultiLangAdapterKt? = null // This object provide Adapter for RecyclerView.
    private val languages: ArrayList<FilterModel> = ArrayList() // This arrayList contains all languages list.
    // Starts as the row shown as selected and then follows the row the user taps.
    var selectedLanguage: FilterModel? = null // This Object provide describe the selected Language Model to select language.
    // Never changes after setup, so the initial selection is always the first row.
    private var selectedIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_language_whitelabel)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_select_language)
        setupLanguageList()

        btnApplyFilter.setOnClickListener {
            // When nothing is selected, a toast is shown and the screen stays open.
            if (selectedLanguage != null) {
                val data = Intent()
                val prefs = SharedPrefs.getInstance(this, AppConstants.APP_PREF)
                // The preference stores the model's id, while the result intent carries its
                // display name under the same key.
                prefs.putString("pref_key_app_guide_language", selectedLanguage?.getId())
                data.putExtra("pref_key_app_guide_language", selectedLanguage!!.getName())
                setResult(RESULT_OK, data)
                AppUtils.finishActivitySlide(this)
            } else {
                showSuccessToast(this, getString(R.string.error_select_language))
            }
        }
        btnCancel.setOnClickListener { AppUtils.finishActivitySlide(this) }

        rvLanguege.addOnItemTouchListener(object: OnItemClickListener(){
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The highlight and selectedLanguage are updated from the same position, so the
                // row shown as selected is the one that gets applied.
                languageAdapter?.updateSelectedPosition(position)
                selectedLanguage = languageAdapter?.data?.get(position)
                Logger2.d("Language is:-"+ selectedLanguage!!.getName())
            }

        })
    }

    // This function Setup the languages list into RecyclerView.
    fun setupLanguageList() {
        // The list always has exactly one entry. It gets id "en" and a true flag when the app
        // language is "en" in any letter case, and id "1" with a false flag otherwise.
        if(AppUtils.getAppLanguage(this).equals("en", true)){
            languages.add(FilterModel("en",getString(R.string.english), true))
        }else {
            languages.add(FilterModel("1",getString(R.string.english), false))
        }

        rvLanguege.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        languageAdapter = MultiLangAdapterKt(R.layout.raw_selelct_multi_language, languages,this)

        // Marks the selected item without refreshing the list.
        languageAdapter?.setSelectedPositionSilently(selectedIndex)
        // getOrNull returns null instead of throwing if the list were empty.
        selectedLanguage = languages.getOrNull(selectedIndex)
        val view: RecyclerView? = rvLanguege
        // The adapter is attached after the silent selection, so the first bind already highlights
        // row 0.
        view?.setAdapter(languageAdapter)
    }


    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.finishActivitySlide(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
