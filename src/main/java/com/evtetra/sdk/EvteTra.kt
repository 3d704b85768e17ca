/*
 * Keeps the SDK's shared state in one singleton and runs the verification flow from it. init
 * stores the options, reads the client key and secret from the app's manifest meta-data, and
 * passes the secret to NetworkConstants.signature. startVerification stores the listener and first
 * asks the validation repository about a saved reference id. Only when that check gives no session
 * id does it launch VerificationActivity with request code 2101. The host must forward its
 * activity results to onActivityResult, which turns the returned bundle into one call on the
 * stored listener.
 */
package com.evtetra.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.di.ContextModule
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.repository.validation.ValidationRepository
import com.evtetra.sdk.core.util.Logger
import com.evtetra.sdk.ui.VerificationActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Keep
object EvteTra {

  @Keep
  private lateinit var mEvteTraOptions: EvteTraOptions

  @Keep
  private var appPackageName: String = ""

  @Keep
  private var clientKey: String? = ""

  @Keep
  private var clientSecret: String? = ""

  @Keep
  private var completeListener: VerifyCompleteListener? = null

  private val validationRepository: ValidationRepository
    get() = RepositoryModule.validationRepository

  /**
   * Returns the session id only when the check succeeds and carries one, after reporting it
   * through onSuccess. A Resource.Error calls onFail and returns null, and a success without an id
   * returns null with no callback. Callers treat every null as "start a new flow".
   */
  private suspend fun checkSession(referenceId: String, completeListener: VerifyCompleteListener): String? {

    var sessionId: String? = null
    // Suspends, without blocking the calling thread, until the saved reference is checked; the
    // network call runs on the IO dispatcher.
    coroutineScope {
      when (val resource = withContext(Dispatchers.IO) { validationRepository.checkValidation(referenceId) }) {
        is Resource.Success -> {
          resource.data.result.sessionId?.let { id ->
            sessionId = id
            completeListener.onSuccess(id)
          }
        }
        is Resource.Error -> {
          completeListener.onFail(EvteTraError.NotFoundSessionIdException())
        }
      }
    }
    return sessionId
  }

  /**
   * A missing boolean extra reads as false, so a bundle with neither flag set falls through to the
   * exception branch. A closed kit returns without calling the listener at all.
   */
  private fun parseBundle(bundle: Bundle) {
    val validationStatus = bundle.getBoolean("VALIDATION_STATUS")
    val isClosed = bundle.getBoolean("CLOSE_VERIFY_KIT")
    if (isClosed){
      return
    }else{
      if (validationStatus) {
        Logger.debug("validationStatus True ")
        val sessionId = bundle.getString("SESSION_ID")
        // An empty string counts as missing, so onSuccess never receives "".
        if (sessionId.isNullOrEmpty()) {
          Logger.debug("SessionId null or empty ")
          completeListener?.onFail(EvteTraError.NotFoundSessionIdException())
        } else {
          Logger.debug("SessionId not null: $sessionId")
          completeListener?.onSuccess(sessionId)
        }
      } else {
        // Anything that is not a EvteTraError, or a missing extra, ends as UnexpectedException.
        val exception = (bundle.getParcelable<Parcelable>("VALIDATION_EXCEPTION")
            as? EvteTraError)
        if (exception != null && completeListener != null) {
          completeListener?.onFail(exception)
        } else {
          completeListener?.onFail(EvteTraError.UnexpectedException())
        }
      }
    }
  }

  /**
   * With no saved reference id, returns null without touching the listener; otherwise the listener
   * may already have been called by the time this returns.
   */
  @Keep
  suspend fun checkInterruptedSession(verifyCompleteListener: VerifyCompleteListener): String? {
    val savedRefId = validationRepository.getSavedRefId()
    return if (savedRefId == null) {
      null
    } else {
      checkSession(savedRefId, verifyCompleteListener)
    }
  }

  @Keep
  fun getC(): String? = clientKey

  @Keep
  fun getListener(): VerifyCompleteListener? = completeListener

  @Keep
  fun getP(): String = appPackageName

  @Keep
  fun getS(): String? = clientSecret

  @Keep
  fun getEvteTraOptions(): EvteTraOptions = mEvteTraOptions

  /**
   * Must run before isLogEnabled or getEvteTraOptions, which read the lateinit options and throw
   * if it is unset. metaData is dereferenced directly, so the app must declare application
   * meta-data; a missing key only leaves that value null.
   */
  @Keep
  @Throws(PackageManager.NameNotFoundException::class)
  fun init(context: Context, evteTraOptions: EvteTraOptions) {
    ContextModule.load(context)
    mEvteTraOptions = evteTraOptions
    appPackageName = context.packageName
    val applicationInfo =
        context.packageManager.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA)
    clientKey = applicationInfo.metaData.getString("com.evtetra.sdk.clientKey")
    clientSecret = applicationInfo.metaData.getString("com.evtetra.sdk.clientSecret")
    // A null secret becomes an empty signature here.
    com.evtetra.sdk.core.NetworkConstants.signature = clientSecret.orEmpty()
  }

  @Keep
  fun isLogEnabled(): Boolean {
    return mEvteTraOptions.isLogEnabled
  }

  /**
   * Other request codes are ignored, so the host can forward every result. Any result code other
   * than RESULT_OK, including RESULT_CANCELED, is reported as a user cancellation. RESULT_OK
   * without extras produces no callback.
   */
  @Keep
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      2101 -> {
        when (resultCode) {
          Activity.RESULT_OK -> {
            data?.extras?.let { parseBundle(it) }
          }
          else -> {
            completeListener?.onFail(EvteTraError.ProcessCancelledByUserException())
          }
        }
      }
    }
  }

  /**
   * Replaces any earlier listener; onActivityResult later reports to whichever one was stored
   * last. Main.immediate starts the coroutine at once when called on the main thread, up to its
   * first suspension.
   */
  @Keep
  fun startVerification(activity: Activity, mCompleteListener: VerifyCompleteListener) {
    completeListener = mCompleteListener
    // A recovered session is reported once, inside checkSession.
    MainScope().launch(Dispatchers.Main.immediate) {
      val interruptedSession = checkInterruptedSession(mCompleteListener)
      if (interruptedSession == null) {
        appPackageName = activity.packageName
        activity.startActivityForResult(
            Intent(activity, VerificationActivity::class.java), 2101
        )
      }
    }
  }

  /**
   * Starting from the fragment routes the result to the fragment's onActivityResult, which must
   * forward it here.
   */
  @Keep
  fun startVerification(
    fragment: Fragment,
    mCompleteListener: VerifyCompleteListener
  ) {
    completeListener = mCompleteListener
    MainScope().launch(Dispatchers.Main.immediate) {
      val interruptedSession = checkInterruptedSession(mCompleteListener)
      if (interruptedSession == null) {
        // A fragment with no attached activity starts nothing, and the listener gets no callback.
        fragment.activity?.let {
          fragment.startActivityForResult(
              Intent(fragment.context, VerificationActivity::class.java), 2101
          )
        }
      }
    }
  }
}
