package com.norvirex.android.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView that, below Android P, is created with a context carrying a fresh default Configuration.
 */
open class LollipopFixedWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : WebView(
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        context.createConfigurationContext(Configuration())
    else context, attrs, defStyleAttr, defStyleRes
)
