/*
 * Lets the user pick a bank from two lists passed in the launching intent: a popular list, and a
 * full list that the search box filters. onCreate loads both lists into adapters first, then wires
 * the search watcher and click handlers. Picking a row returns that bank under the "selectedBank"
 * extra with RESULT_OK and closes the screen, while back and the up arrow close it through
 * AppUtils.
 */
package com.norvirex.norvirex.insights

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PaymentDataModel
import kotlinx.android.synthetic.main.activity_bank_list.*
import java.util.Locale

class BankListActivity : BaseActivity() {

    private var popularBankAdapter: PaymentDataAdapterKt? = null
    /**
     * Replaced by the intent extra in loadBankLists, so it becomes null if that extra is missing.
     */
    private var popularBanks: ArrayList<PaymentDataModel>? = ArrayList()

    private var allBanksAdapter: PaymentDataAdapterKt? = null
    /**
     * Holds the unfiltered full list. Every search runs against it, and it is restored when the
     * query gets shorter than two characters.
     */
    private var allBanks: ArrayList<PaymentDataModel>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references used below resolve against this layout, so it must be set
        // before loadBankLists and bindListeners run.
        setContentView(R.layout.activity_bank_list)

        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        loadBankLists()
        bindListeners()
    }

    /**
     * bind listener
     */
    private fun bindListeners() {
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                // Filtering starts at two non-blank characters, so "hd" filters while "h" restores
                // the full list. Nothing happens while the full-list adapter is null.
                if (edtSearch.text.toString().trim().length >= 2) {
                    if (allBanksAdapter != null) {
                        allBanksAdapter?.setNewData(searchBanks(edtSearch.text.toString()))
                        allBanksAdapter?.notifyDataSetChanged()
                    }
                } else if (allBanksAdapter != null) {
                    allBanksAdapter?.setNewData(allBanks)
                    allBanksAdapter?.notifyDataSetChanged()
                    // Below two characters the clear icon is enabled, then switched to disabled if
                    // the box is empty; at two or more characters the icon is left unchanged.
                    imgCross.setImageResource(R.drawable.ic_clear_enabled)
                    if (edtSearch.text.toString().trim().isEmpty()) {
                        imgCross.setImageResource(R.drawable.ic_clear_disabled)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        recyclerViewPopularBanks.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = Intent()
                // The popular list is never filtered, so the position indexes popularBanks
                // directly.
                data.putExtra("selectedBank", popularBanks?.get(position))
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        })
        recyclerViewAllBanks.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = Intent()
                // the adapter may show a filtered list, so take the clicked item from it
                data.putExtra("selectedBank", allBanksAdapter?.getItem(position))
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        })
    }

    /**
     * Load the popular bank list and the list of all banks from the intent extras
     */
    private fun loadBankLists() {
        title = getString(R.string.select_a_bank)
        // Both extras are cast to nullable lists, so a missing extra leaves its field null.
        popularBanks = intent?.extras?.get("popularBankList") as ArrayList<PaymentDataModel>?
        allBanks = intent?.extras?.get("bankList") as ArrayList<PaymentDataModel>?
        if (!popularBanks.isNullOrEmpty()) {
            popularBankAdapter = PaymentDataAdapterKt(R.layout.raw_bank_item, popularBanks!!)
            recyclerViewPopularBanks.adapter = popularBankAdapter
        } else {
            tvPopularBank.visibility = View.GONE
            recyclerViewPopularBanks.visibility = View.GONE
        }

        // Without a full list no adapter is created, which also keeps the search watcher from ever
        // calling searchBanks.
        if (!allBanks.isNullOrEmpty()) {
            allBanksAdapter = PaymentDataAdapterKt(R.layout.raw_bank_item, allBanks!!)
            recyclerViewAllBanks.adapter = allBanksAdapter
        }
    }

    /**
     * Search bank from list. Searching is done on the basis of bank name
     *
     * @param query - text to search for
     */
    fun searchBanks(query: String): ArrayList<PaymentDataModel> {
        // Matching is a case-insensitive substring test on the title, lowercased with Locale.ROOT
        // so results do not depend on the device language.
        val lowerQuery = query.toLowerCase(Locale.ROOT)
        val matchingBanks: java.util.ArrayList<PaymentDataModel> = java.util.ArrayList<PaymentDataModel>()
        // allBanks is non-null here because the only caller runs after the adapter exists, and the
        // adapter is created only from a non-empty list. The loop walks a copy of that list.
        val banks: MutableList<PaymentDataModel> = java.util.ArrayList(allBanks!!)
        for (bank in banks) {
            val bankName = bank.title?.toLowerCase(Locale.ROOT)
            if ("$bankName".contains(lowerQuery)) {
                matchingBanks.add(bank)
            }
        }
        return matchingBanks
    }

    /**
     * <p>Check user has pressed back button and finish this activity</p>
     * */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Closing goes through AppUtils instead of the default back handling, which is why the
        // missing super call is suppressed.
        AppUtils.finishActivity(this@BankListActivity)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow is handled exactly like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
