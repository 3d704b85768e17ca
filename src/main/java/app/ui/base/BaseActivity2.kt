/*
 * Serves as the host activity for the verification screens. It hides the action bar, inflates the
 * subclass layout, applies optional theme colours and an optional locale from the global options,
 * and owns one full-screen loading indicator. Fragments call into it to add or replace fragments
 * in a container, toggle the indicator, or finish with an error result. Fragment transactions
 * slide in, are tagged by class name, and are dropped with a log entry if committing throws
 * IllegalStateException.
 */
package app.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.provider.dialog.FullScreenLoading
import app.ui.extensions.LocaleManager
import app.ui.extensions.setSlideTransition
import com.evtetra.sdk.R
import com.evtetra.sdk.EvteTra
import com.evtetra.sdk.EvteTraTheme
import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.di.DataSourceModule
import com.evtetra.sdk.core.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A base activity that provides theme customization, localization,
 * a full screen loading indicator and fragment management.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    private val fullScreenLoading by lazy { FullScreenLoading(this) }

    /**
     * The vector setting is process-wide, so it is applied at every construction, before any
     * layout is inflated.
     */
    init {
        // Let AppCompat inflate vector drawables from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    abstract val getLayoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must come before setContentView, which is why the layout is set only
        // afterwards.
        window.requestFeature(Window.FEATURE_ACTION_BAR)
        // Hide the default action bar.
        supportActionBar?.hide()
        setContentView(getLayoutId)

        //update theme if it exists
        EvteTra.getEvteTraOptions().evteTraTheme?.let { updateTheme(it) }
    }

    override fun onDestroy() {
        fullScreenLoading.hide()
        super.onDestroy()
    }

    /**
     * Both loading methods post to the main dispatcher on lifecycleScope, so they may be called
     * from any thread, and their work is cancelled once the activity is destroyed.
     */
    fun showFullScreenLoading() = lifecycleScope.launch(Dispatchers.Main) { fullScreenLoading.show() }

    fun hideFullScreenLoading() =
        lifecycleScope.launch(Dispatchers.Main) { fullScreenLoading.hide() }

    fun addFragment(containerId: Int, fragment: Fragment, addToBackStack: Boolean = true) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setSlideTransition()
        try {
            // The simple class name serves as both the fragment tag and the back-stack entry name,
            // so two instances of one class share a tag.
            val tag = fragment::class.simpleName
            val addTransaction = transaction.add(containerId, fragment, tag)
            if (addToBackStack) addTransaction.addToBackStack(tag)
            addTransaction.commit()
        } catch (e: IllegalStateException) {
            Logger.error(e.message)
        }
    }

    fun replaceFragment(
        fragment: Fragment,
        addToBackStack: Boolean = true,
        containerId: Int = R.id.verification_container
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setSlideTransition()
        try {
            val tag = fragment::class.simpleName
            val replaceTransaction = transaction.replace(containerId, fragment, tag)
            if (addToBackStack) replaceTransaction.addToBackStack(tag)
            replaceTransaction.commit()
        } catch (e: IllegalStateException) {
            Logger.error(e.message)
        }
    }

    fun returnToAppViaException(exception: EvteTraError) {
        Logger.debug("exception:${exception.message}")
        // The result code is RESULT_OK even on failure; the caller reads the outcome from
        // VALIDATION_STATUS false and the VALIDATION_EXCEPTION extra. setResult must come before
        // finish for the result to be delivered.
        val intent = Intent()
        intent.putExtra("SESSION_ID", "")
        intent.putExtra("VALIDATION_STATUS", false)
        intent.putExtra("VALIDATION_EXCEPTION", exception)
        setResult(RESULT_OK, intent)
        finish()
    }

    fun toggleLoading(isLoading: Boolean) {
        if (isLoading) showFullScreenLoading() else if (!isLoading) hideFullScreenLoading()

    }

    fun customizeToolbar(toolbar: TextView) {
        EvteTra.getEvteTraOptions().evteTraTheme?.toolbarTitle?.let { toolbar.text = it }
        EvteTra.getEvteTraOptions().evteTraTheme?.toolbarVisibility?.let { toolbar.visibility = it }
        EvteTra.getEvteTraOptions().evteTraTheme?.toolbarTextColor?.let { toolbar.setTextColor(it) }
        EvteTra.getEvteTraOptions().evteTraTheme?.toolbarColor?.let { toolbar.setBackgroundColor(it) }
    }

    /**
     * Updates the theme of the activity based on the `EvteTraTheme` provided in the options.
     *
     * @param theme The `EvteTraTheme` to apply.
     */
    private fun updateTheme(theme: EvteTraTheme) {
        theme.backgroundColor?.let { window.decorView.setBackgroundColor(it) }
    }
    override fun attachBaseContext(base: Context) {
        // When a locale is configured, the wrapped context is used. When none is, the base context
        // is passed on unchanged and any saved language is cleared.
        EvteTra.getEvteTraOptions().locale?.let {
            LocaleManager.wrapContext(it, base)
        }.also { context ->
            super.attachBaseContext(context ?: base.also {
                DataSourceModule.sharedPrefDataSource.removeSavedLanguage()
            })
        }
    }

}
