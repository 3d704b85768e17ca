/*
 * Searches officials of one type by a typed mobile number, lists their names, and returns the
 * tapped official with its type to the caller. found and the list adapter are refilled together on
 * each answer, in the same order. A row's position therefore indexes the same official in found.
 */
package com.norvirex.norvirex.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView
import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showSuccessToast
import com.norvirex.android.view.EditText
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.MatchOfficials

/** Finds umpires, scorers or commentators (official_type) by mobile number; the one tapped goes back as "selected_official". */
class SearchMatchOfficialsActivity : BaseActivity2() {
    private val found = ArrayList<MatchOfficials>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_match_officials)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Any type other than 2 or 3, including a missing extra, gets the umpire title. The same
        // value is sent in the search and returned with the result.
        val type = intent.getIntExtra("official_type", 1)
        title = getString(when (type) { 2 -> R.string.add_scorer; 3 -> R.string.title_add_commentator; else -> R.string.title_add_umpire })
        val list = findViewById<ListView>(R.id.listOfficials)!!
        val names = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ArrayList())
        list.adapter = names
        findViewById<android.view.View>(R.id.btnFind)!!.setOnClickListener {
            val number = findViewById<EditText>(R.id.edtNumber)!!.text.toString().trim()
            // Fewer than six characters after trimming are refused without a request.
            if (number.length < 6) {
                showSuccessToast(this, getString(R.string.valid_mobile_number_phone))
                return@setOnClickListener
            }
            ApiClient2.call("searchMatchOfficials", NorviRex.apiService.searchMatchOfficials(AppUtils.getDeviceToken(this),
                NorviRex.getInstance().accessToken2, type, "mobile", number, null, null, 12), object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    if (err != null) {
                        showSuccessToast(this@SearchMatchOfficialsActivity, err.message)
                        return
                    }
                    val array = response?.jsonArray
                    // Each answer replaces the previous results. A missing or empty array leaves
                    // both lists empty and shows the no-data message.
                    found.clear()
                    for (i in 0 until (array?.length() ?: 0)) found.add(MatchOfficials(array!!.getJSONObject(i)))
                    names.clear()
                    names.addAll(found.map { it.name })
                    if (found.isEmpty()) showSuccessToast(this@SearchMatchOfficialsActivity, getString(R.string.no_data))
                }
            })
        }
        list.setOnItemClickListener { _, _, position, _ ->
            val result = Intent().putExtra("selected_official", found[position]).putExtra("from_add", false).putExtra("official_type", type)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow finishes the screen, and the item is still passed to super.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
