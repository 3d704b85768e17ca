/*
 * Shows a grid of roles fetched from the server and reacts to the one the user taps. loadRoles
 * runs on create, and ChooseRoleCallback fills roles and builds the grid adapter. A tap swaps the
 * grid for a detail card, saves the role through saveRole, and wires two buttons whose targets
 * depend on whether the role is "player". The menu can show a one-time language tooltip, and
 * onLanguageSelected relaunches the screen. The callbacks and the click listener share roles and
 * selectedRole.
 */
package com.norvirex.norvirex.tournament

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.GlobalSearchActivityV1
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ChooseYourRole
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.booking.BaseActivity2
import app.booking.InsightsHost
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_tournament_onboarding.*

class TournamentOnboardingActivityKt : BaseActivity2(), InsightsHost {
	// ChooseRoleCallback fills this list and also hands it to the adapter as its backing list, so
	// the entries added here are what the grid shows.
	val roles = ArrayList<ChooseYourRole>()
	private var helpTooltip: ShowcaseView? = null
	private var adapter: TournamentOnboardingAdapterKt? = null
	// Set when a grid item is tapped; the button listeners read it at click time to pick a
	// destination.
	var selectedRole: ChooseYourRole? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_tournament_onboarding)
		setSupportActionBar(findViewById(R.id.toolbar))
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		title =
			if ("1".equals("1", true)) AppUtils.getLocalizedString(this, R.string.tournament_registration_title_white_label) else AppUtils.getLocalizedString(
				this, R.string.tournament_registration_title
			)

		// Fetching starts before the touch listener is attached; the listener only acts once the
		// callback has installed an adapter with data.
		loadRoles()
		setupRoleList()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu_hindi, menu)
		// The language item is inflated but hidden; its view is still looked up below to anchor
		// the tooltip.
		menu.findItem(R.id.action_multilang).isVisible = false
		// Help is scheduled only when this home-screen flag is already true; displayHelpForSetings
		// then checks its own flag so the tooltip appears at most once.
		if (SharedPrefs.getInstance(this, AppConstants.PREF_FILE_NAME).getBoolean(
				"pref_key_lang_changes_home_displayed_help",
				false
			)
		) {
			// Posted so the menu item's view exists before findViewById runs.
			Handler().post {
				displayHelpForSetings(findViewById(R.id.action_multilang))
			}
		}
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.action_multilang -> {
				AppUtils.showLanguageSelection(this)
				return true
			}
			android.R.id.home -> {
				onBackPressed()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	private fun dismissHelp() {
		helpTooltip?.dismiss()
	}


	// Returns early when the settings-help flag is set; otherwise it shows the tooltip after a 100
	// ms delay.
	private fun displayHelpForSetings(view: View?) {
		if (SharedPrefs.getInstance(this, AppConstants.PREF_FILE_NAME).getBoolean(
				"pref_key_lang_changes_settings_help",
				false
			)
		) {
			return
		}
		try {
			Handler().postDelayed(
				{
					showLanguageHelp(view)
				}, 100
			)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	// Marks the help as shown before the null check, so a missing anchor view still uses up the
	// one-time display.
	fun showLanguageHelp(view: View?) {
		SharedPrefs.getInstance(this, AppConstants.PREF_FILE_NAME).setBoolean(
			"pref_key_lang_changes_settings_help",
			true
		)
		if (view == null) return
		// Tapping the tooltip's language button opens language selection and reopens the tooltip;
		// tapping the anchor view only dismisses it.
		val listener = ShowcaseListener { id, _ ->
			if (id == R.id.tvShowCaseLanguage) {
				AppUtils.selectLanguage(this)
				dismissHelp()
				showLanguageHelp(view)
			} else if (id == view.id) {
				dismissHelp()
			}
		}
		// Dismisses any earlier tooltip first so that only one is attached at a time.
		helpTooltip?.dismiss()
		helpTooltip = ShowcaseView(this, view)
		helpTooltip!!.buildCards(1).setTitle(AppUtils.getLocalizedString(this, R.string.change_language))
			.setPositionText(
				AppUtils.getLocalizedString(this, R.string.lang_help_detail)
			)
			.setButtonText(AppUtils.getLocalizedString(this, R.string.guide_language)).setShowcaseListener(
				R.id.tvShowCaseLanguage,
				listener
			)
			.setTargetClickListener(view.id, listener)
			.setYPlacement(AppUtils.dpToPx(this, -4))
		helpTooltip!!.show()
	}

	private fun setupRoleList() {
		rvRoleData.addOnItemTouchListener(object : OnItemClickListener() {
			override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
				// Ignores taps made before data loads or at an invalid position.
				if (adapter != null && adapter.data.size > 0 && position >= 0) {
					// The item is read from this activity's adapter field, not from the listener's
					// adapter parameter.
					selectedRole = this@TournamentOnboardingActivityKt.adapter?.data!!.get(position)
					Logger2.d("Data is:$selectedRole")
					tvHeader.setText(selectedRole?.title)
					// Hides the grid and shows the detail card with the role's texts and both
					// buttons.
					rvRoleData.setVisibility(View.GONE)
					cardChooseRole.setVisibility(View.VISIBLE)
					tvRole.setText(selectedRole?.roleText)
					btnOk.setVisibility(View.VISIBLE)
					btnCheck.setVisibility(View.VISIBLE)
					btnOk.setText(selectedRole?.primaryButtonText)
					btnCheck.setText(selectedRole?.secondaryButtonText)
					// The role is saved as soon as it is picked, before either button is pressed.
					saveRole(selectedRole?.role)
					// Listeners are reassigned on each selection, and they read selectedRole only
					// when clicked.
					setButtonClickListeners()
				}
			}
		})
	}

	private fun setButtonClickListeners() {
		btnOk.setOnClickListener {
			// For "player", OK opens the news feed on my matches and keeps this screen open; any
			// other role goes to registration and closes this screen.
			if (selectedRole?.role.equals("player")) {
				val intent = Intent(this, NewsFeedActivity::class.java)
				intent.data = Uri.parse("https://home-screen.in/my-cricket/my-matches")
				startActivity(intent)
			} else {
				startActivity(Intent(this, TournamentRegistrationActivity::class.java))
				AppUtils.setActivityTransition(this, true)
				finish()
			}
		}

		btnCheck.setOnClickListener {
			// For "player", the secondary button opens feed search and closes this screen;
			// otherwise it opens the all-tournaments feed.
			if (selectedRole?.role.equals("player")) {
				val intent = Intent(this, GlobalSearchActivityV1::class.java)
				intent.putExtra("extra_search_type", "Feed")
				startActivity(intent)
				finish()
			} else {
				val intent = Intent(this, NewsFeedActivity::class.java)
				intent.data = Uri.parse("https://home-screen.in/my-cricket/all-tournaments")
				startActivity(intent)
			}
		}
	}

	private fun loadRoles() {
		// The progress dialog goes to the callback, which dismisses it on every response before
		// handling errors.
		val dialog = AppUtils.showProgress(this, true)
		ApiClient2.call(
			"choose-your-role-details",
			NorviRex.apiService.getChooseYourRole(
				AppUtils.getDeviceId(this@TournamentOnboardingActivityKt),
				NorviRex.getInstance().getAccessToken2(),
				AppUtils.getLanguageCode(this@TournamentOnboardingActivityKt)
			),
			ChooseRoleCallback(dialog, this@TournamentOnboardingActivityKt)
		)
	}

	private fun saveRole(role: String?) {
		val apiParams = JsonObject()
		apiParams.addProperty("role", role)
		val dialog = AppUtils.showProgress(this, true)
		ApiClient2.call(
			"choose-your-role-details",
			NorviRex.apiService.saveChooseYourRole(
				AppUtils.getDeviceId(this@TournamentOnboardingActivityKt),
				NorviRex.getInstance().getAccessToken2(),
				apiParams
			),
			SaveRoleCallback(dialog, this@TournamentOnboardingActivityKt)
		)
	}
	// Turns each entry of the "choose_your_role" array into a ChooseYourRole with Gson, appends it
	// to roles, and sets up a two-column grid with the adapter. Any exception while parsing is
	// printed, and the grid is left without an adapter.
	class ChooseRoleCallback(
		private val dialog: Dialog,
		private val activity: TournamentOnboardingActivityKt
	) : ApiCallback() {

		override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
			AppUtils.dismissProgress(dialog)
			// On an error it shows a toast and loads no roles.
			if (err != null) {
				Logger2.d("err $err")
				activity.showSuccessToast(err.getMessage())
				return
			}
			try {
				val jsonObject = baseResponse!!.jsonObject
				Logger2.d("Choose Role Json:" + jsonObject.toString())
				activity.tvHeader.text = Html.fromHtml(activity.getString(R.string.choose_your_role))

				val jsonArray = jsonObject!!.getJSONArray("choose_your_role")
				val gson = Gson()
				val count = jsonArray.length()
				var i = 0
				// The do-while runs once per element, and the count check keeps it from reading
				// index 0 of an empty array; for 3 entries it reads indices 0, 1 and 2.
				if (count > 0) {
					do {
						activity.selectedRole = ChooseYourRole()
						val role = gson.fromJson(
							jsonArray.optJSONObject(i).toString(),
							ChooseYourRole::class.java
						)
						activity.roles.add(role)
					} while (++i < count)
				}
				activity.rvRoleData.setLayoutManager(GridLayoutManager(activity, 2))
				activity.adapter = TournamentOnboardingAdapterKt(
					R.layout.raw_tournament_onboarding,
					activity.roles,
					activity
				)
				activity.rvRoleData.setAdapter(activity.adapter)

			} catch (e: Exception) {
				e.printStackTrace()
			}

		}
	}

	// Dismisses the progress dialog, shows any error as a toast and logs the response; the UI does
	// not change on success.
	class SaveRoleCallback(
		private val dialog: Dialog,
		private val activity: TournamentOnboardingActivityKt
	) : ApiCallback() {

		override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
			AppUtils.dismissProgress(dialog)
			if (err != null) {
				Logger2.d("err $err")
				activity.showSuccessToast(err.getMessage())
				return
			}
			try {
				val jsonObject = baseResponse!!.jsonObject
				Logger2.d("Save Role Json:" + jsonObject.toString())

			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	// Stores the language, then relaunches this activity with its own intent and finishes without
	// animation, so the screen reloads in the new language.
	override fun onLanguageSelected(langCode: Int?, lang: String?) {
		AppUtils.saveLanguage(this, langCode!!)
		startActivity(intent)
		finish()
		overridePendingTransition(0, 0)
	}
}
