package app.ui.extensions

import android.content.Context
import android.os.Build
import com.evtetra.sdk.core.di.DataSourceModule
import java.util.Locale

object LocaleManager {

    /**
     * Returns a context wrapped with the given locale.
     * Also saves the preferred language using shared preferences.
     */
    fun wrapContext(locale: Locale, context: Context): Context {
        // The language is persisted before the locale is applied, so the saved preference updates
        // even if wrapping fails later.
        DataSourceModule.sharedPrefDataSource.saveLanguage(locale.language)
        // This also changes the JVM default Locale, which affects String.format and other
        // locale-sensitive calls process-wide.
        Locale.setDefault(locale)

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createConfigurationContext(context, locale)
        } else {
            updateLegacyLocale(context, locale)
        }
    }

    /**
     * API level >= 24: Creates a new configuration context with the updated locale.
     */
    private fun createConfigurationContext(context: Context, locale: Locale): Context {
        // This mutates the context's existing Configuration object in place before the copy is
        // made.
        val config = context.resources.configuration.apply {
            setLocale(locale)
        }
        return context.createConfigurationContext(config)
    }

    /**
     * API level < 24: Updates the locale in the existing resource configuration.
     */
    private fun updateLegacyLocale(context: Context, locale: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration

        configuration.locale = locale
        // The legacy path mutates the shared resources and returns the same context unchanged.
        resources.updateConfiguration(configuration, resources.displayMetrics)

        return context
    }
}
