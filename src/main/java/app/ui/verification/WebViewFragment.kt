/*
 * Displays a web page whose URL arrives in the fragment arguments; the provider screen opens it
 * for its privacy link. A WebViewClient sets the view model's loading flag to true when a page
 * starts and to false when it finishes. setupWebView enables JavaScript and attaches the client
 * before loading, so the first page's start and finish callbacks reach it.
 */
package app.ui.verification

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.databinding.WebBinding
import app.ui.base.BaseFragment
import app.viewmodel.LoadingVm

/**
 * Screen Privacy Policy.
 */
class WebViewFragment : BaseFragment<LoadingVm, WebBinding>() {

  companion object {
    private const val KEY_URL = "KEY_URL"

    val factory = Factory()
  }

  class Factory {
    fun newInstance(url: String): WebViewFragment {
      return WebViewFragment().apply {
        val args = Bundle()
        args.putString(KEY_URL, url)
        arguments = args
      }
    }
  }

  /// Private variables.

  override val viewModelClass = LoadingVm::class.java
  /**
   * This is null when the arguments or the key are missing, and in that case setupWebView loads
   * nothing.
   */
  private val url: String? by lazy { arguments?.getString(KEY_URL) }
  /**
   * The client is created with the fragment, and its callbacks read viewModel only when a page
   * event fires, which is after setupWebView has attached it.
   */
  private val webClient = object : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
      super.onPageFinished(view, url)
      viewModel.setLoading(false)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
      super.onPageStarted(view, url, favicon)
      viewModel.setLoading(true)
    }
  }

  ///
  /// View lifecycle
  ///

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    setBinding(WebBinding.inflate(inflater, container, false))

    // bind layout methods.
    setupWebView()

    return binding.root
  }

  private fun setupWebView() {
    binding.webView.settings.javaScriptEnabled = true
    binding.webView.webViewClient = webClient
    // loadUrl runs last, after the client is in place, so the loading flag follows even the first
    // page.
    url?.let { binding.webView.loadUrl(it) }
  }
}
