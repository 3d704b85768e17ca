/*
 * Lists the contact people from the loaded app config, with call, mail and WhatsApp buttons on
 * each row. onViewCreated builds YourAppAdapterKt over the config's contactUsData and
 * setupItemClickListener routes child-button taps by view id. Taps lead to a dial intent, an email
 * chooser or AppUtils.openWhatsApp, and the row is read back through getAdapter. The number for
 * call and WhatsApp is the row's country code followed by its number.
 */
package com.norvirex.norvirex.association

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.core.app.ShareCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.YourAppContactUsData
import app.util.AppUtils
import kotlinx.android.synthetic.main.your_app_contact.*

class YourAppContactUsFragment : Fragment() {
    private var adapter: YourAppAdapterKt? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.your_app_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The app config must already be loaded when this view is created, because it is
        // dereferenced here without a null check.
        val yourAppContactUs: MutableList<YourAppContactUsData>? = NorviRex.getInstance().appConfig.contactUsData
        // With a null list no adapter is set, so the list stays empty and getAdapter returns null,
        // which makes every click lookup a no-op.
        adapter = if(yourAppContactUs == null)
            null
        else
            YourAppAdapterKt(R.layout.raw_your_app_contact, yourAppContactUs)
        recyclerView.adapter = adapter
        setupItemClickListener()
    }

    fun setupItemClickListener() {
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            // Taps on the row itself are ignored; only the registered child buttons react.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                val isCall = view != null && view.id == R.id.ivCall
                when {
                    // For example, a countryCode of "+44" and a mobile of "7700900123" are passed
                    // to the dialer as "+447700900123".
                    isCall -> dialPhone("${getAdapter()?.data?.get(position)?.countryCode}${getAdapter()?.data?.get(position)?.mobile}")
                    view != null && view.id == R.id.ivMail -> {
                        // The mail button acts only when the row has a non-null email.
                        getAdapter()?.data?.get(position)?.email?.let {
                            composeEmail(it)                        }
                    }
                    view != null && view.id == com.norvirex.gcc.R.id.ivWhatsApp -> {
                        AppUtils.openWhatsApp(activity, "", "${getAdapter()?.data?.get(position)?.countryCode}${getAdapter()?.data?.get(position)?.whatsappMobile}")
                    }
                }
            }
        })
    }

    class YourAppAdapterKt(layoutResId: Int, data: MutableList<YourAppContactUsData>): BaseQuickAdapter<YourAppContactUsData, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: YourAppContactUsData?) {
            helper.setText(R.id.tvPersonName, item?.name)
            helper.setText(R.id.tvDesignation, item?.role)
            // With setGone, a true flag shows the view and a false flag hides it, so the role and
            // each button appear only when their value is non-blank.
            helper.setGone(R.id.tvDesignation, !item?.role.isNullOrBlank())
            helper.setGone(R.id.ivCall, !item?.mobile.isNullOrBlank())
            helper.setGone(R.id.ivMail, !item?.email.isNullOrBlank())
            helper.setGone(com.norvirex.gcc.R.id.ivWhatsApp, !item?.whatsappMobile.isNullOrBlank())
            // Registering these ids is what makes onItemChildClick fire for them in the listener.
            helper.addOnClickListener(R.id.ivCall)
            helper.addOnClickListener(R.id.ivMail)
            helper.addOnClickListener(com.norvirex.gcc.R.id.ivWhatsApp)
        }
    }

    // ACTION_DIAL opens the dialer with the number filled in and does not place the call. If no
    // app can handle the intent, a device-not-supported toast is shown.
    private fun dialPhone(phoneNumber: String?) {
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.showToast(activity, getString(R.string.error_device_not_supported), 1, true)

        }
    }

    private fun composeEmail(emailAddress: String?) {
        try {
            // The message/rfc822 type narrows the chooser to mail apps. The subject and body are
            // left empty.
            ShareCompat.IntentBuilder.from(activity!!)
                    .setType("message/rfc822").addEmailTo(emailAddress!!)
                    .setSubject("")
                    .setText("")
                    .setChooserTitle("Email")
                    .startChooser()
        } catch (e: Exception) {
        }
    }
    // Gives the touch listener access to the current adapter's data when a button is tapped.
    fun getAdapter(): YourAppAdapterKt? {
        return adapter
    }
}
