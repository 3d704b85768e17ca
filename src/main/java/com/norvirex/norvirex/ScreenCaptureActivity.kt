/*
 * Base activity that watches for screen captures while it is started and offers to share each
 * saved image. A ScreenCaptureHelper created in onCreate, with this activity as its callback, is
 * started in onStart and stopped in onStop. When it reports a saved path, a share fragment for
 * that path is added and an analytics event is logged.
 */
package com.norvirex.norvirex

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.core.main.Analytics
import app.core.capture.ScreenCaptureHelper
import app.util.AppUtils

open class ScreenCaptureActivity : AppCompatActivity(), ScreenCaptureHelper.ScreenCaptureCallback {
    var screenCaptureHelper: ScreenCaptureHelper? = null
    override fun onCaptureSaved(path: String) {
        // An empty path shows nothing and logs nothing.
        if (!AppUtils.isStringEmpty(path)) {
            val dialog: Fragment = ScreenCaptureShareFragment.newInstance(path)
            val b = Bundle()
            b.putString("extra_share_type", "image/*")
            b.putString("dialog_title", "Share via")
            b.putString("extra_share_text", getString(R.string.screen_capture_share_ling))
            b.putBoolean("extra_is_share", true)
            b.putString("extra_share_content_type", "Story Screen Capture")
            b.putString("extra_share_content_name", "")
            dialog.arguments = b
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            // Added with no container, so the fragment is not placed in the activity's layout.
            ft.add(dialog, dialog.tag)
            ft.commit()

            try {
                // Analytics exceptions are only printed, after the share fragment has already been
                // committed.
                Analytics.getInstance(this).logEvent("capture_screenshot",
                        "item_name", "Story Screen Capture",
                        "share_class_name", this::class.java.simpleName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCaptureFinished() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance(this)
        screenCaptureHelper = ScreenCaptureHelper(this, this)
    }

    override fun onStart() {
        super.onStart()
        screenCaptureHelper?.start()
    }

    override fun onStop() {
        super.onStop()
        screenCaptureHelper?.stop()
    }

}
