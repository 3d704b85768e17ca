/*
 * Binds one row per buyer contact type, each with a radio button and a collapsible details
 * section. The row's key (CHAT, EMAIL_ME, WHATSAPP_ME, CALL_ME or WEBSITE) decides which inputs
 * the details section shows, and they appear only while the row is selected. selectContactType
 * keeps exactly one row selected and rebinds the whole list. Listeners attached once per view
 * holder write spinner choices and website text back into the item at the holder's current adapter
 * position. The next convert call then reads those stored values back into the views.
 */
package com.norvirex.norvirex.marketplace.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppUtils
import app.logging.core.Logger2 as Logger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.spinner.MaterialSpinner
import com.norvirex.android.view.EditText
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.marketplace.model.BuyerContactTypeData

class BuyerContactsAdapterKt(layoutResId: Int, data: List<BuyerContactTypeData>)
    : BaseQuickAdapter<BuyerContactTypeData, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, data: BuyerContactTypeData?) {
        holder.setText(R.id.tvContactType, data!!.title)
        holder.setChecked(R.id.radioContactType, data.isSelected!!)
        // The country code is always display-only; only the phone number field next to it stays
        // editable.
        holder.setEnabled(R.id.etCountryCode, false)
        holder.addOnClickListener(R.id.tvContactType)
        holder.addOnClickListener(R.id.radioContactType)
        val spinnerActionButton = holder.getView<MaterialSpinner>(R.id.spinnerActionButton)

        Logger.log("Key " + data.key.toString() + " Is Selected " + data.isSelected!!)
        // There is no else branch, so a key outside these cases leaves visibility exactly as the
        // recycled view last had it.
        when (data.key) {
            "CHAT" -> {
                // Chat needs no extra input, so its details section stays hidden even when the row
                // is selected.
                holder.setGone(R.id.lnrDetails, false)
            }
            "EMAIL_ME" -> {
                // Each branch explicitly hides the other input groups because a recycled view may
                // still show the fields of a different contact type.
                holder.setGone(R.id.lnrDetails, data.isSelected!!)
                holder.setGone(R.id.ilEmail, data.isSelected!!)
                holder.setGone(R.id.layoutPhoneNumber, false)
                holder.setGone(R.id.lnrWebsite, false)
                holder.setText(R.id.etEmail, data.selectionData)
            }
            "WHATSAPP_ME", "CALL_ME" -> {
                holder.setGone(R.id.lnrDetails, data.isSelected!!)
                holder.setGone(R.id.layoutPhoneNumber, data.isSelected!!)
                holder.setGone(R.id.ilEmail, false)
                holder.setGone(R.id.lnrWebsite, false)
                val user = NorviRex.getInstance().currentUser
                if (user != null) {
                    // A logged-in user with no saved country code gets the profile's code
                    // prefilled. The number falls back to the profile mobile only when nothing has
                    // been entered yet. Once a country code is stored, the stored code and number
                    // are shown as they are. This line needs countryCode to be non-null for phone
                    // rows.
                    if (data.countryCode!!.isEmpty()) {
                        holder.setText(R.id.etCountryCode, user.countryCode)
                        holder.setText(R.id.etPhoneNumber, if (data.selectionData.isNullOrBlank()) user.mobile else data.selectionData)
                    } else {
                        holder.setText(R.id.etCountryCode, data.countryCode)
                        holder.setText(R.id.etPhoneNumber, data.selectionData)
                    }
                } else {
                    holder.setText(R.id.etCountryCode, data.countryCode)
                    holder.setText(R.id.etPhoneNumber, data.selectionData)
                }
            }
            "WEBSITE" -> {
                holder.setGone(R.id.lnrDetails, data.isSelected!!)
                holder.setGone(R.id.lnrWebsite, data.isSelected!!)
                holder.setGone(R.id.layoutPhoneNumber, false)
                holder.setGone(R.id.ilEmail, false)
                spinnerActionButton.setItems(data.actionButtons!!)

                val selectedActionIndex = data.selectedActionIndex!!
                // The saved index is applied only if it lies inside the list. For example, with 3
                // action buttons an index of 3 is skipped, leaving the spinner's own selection and
                // tvActionButton unchanged.
                if (selectedActionIndex < data.actionButtons!!.size) {
                    spinnerActionButton.selectedIndex = selectedActionIndex
                    holder.setText(R.id.tvActionButton, data.actionButtons!![selectedActionIndex])
                }
                holder.setText(R.id.etWebsite, data.selectionData)
            }
        }

        if (!data.photo.isNullOrEmpty()) {
            AppUtils.loadImage(
                mContext, data.photo, holder.getView<AppCompatImageView>(R.id.imgIcon), true, true, -1,
                false, null, "", ""
            )
        }
    }

    /**
     * Single-choice selection: the chosen row is set and every other row is cleared. A full
     * refresh follows because any row may change its visibility.
     */
    fun selectContactType(index: Int) {
        data.get(index).isSelected = true
        for (i in 0 until data.size) {
            if (i != index) {
                data.get(i).isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        val spinner = viewHolder.getView<MaterialSpinner>(R.id.spinnerActionButton)
        // A spinner choice is stored on the item, and then only that row is rebound, so
        // tvActionButton shows the new label.
        spinner.setOnItemSelectedListener { view, position, id, item ->
            run {
                data[viewHolder.adapterPosition].selectedActionIndex = position
                notifyItemChanged(viewHolder.adapterPosition)
            }
        }
        val editText = viewHolder.getView<EditText>(R.id.etWebsite)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke is copied into the item this holder currently shows. The setText
                // call in convert also fires this watcher, which writes the bound value back. Only
                // the website field is watched here; email and phone edits are not written back by
                // this adapter.
                data[viewHolder.adapterPosition].selectionData = editText.text.toString()
            }
        })
        return viewHolder
    }
}
