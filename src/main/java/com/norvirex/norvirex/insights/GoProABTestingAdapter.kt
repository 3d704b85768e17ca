/*
 * Builds the scrolling "go pro" screen as a multi-type list of intro, benefits and plan cards,
 * binding each row in convert by its view type. The init block registers the layout for each type,
 * measures the content height from the screen and reads the continue mode from remote config, so
 * both are set before any row is bound. On the plan card, the plan list, the features grid and the
 * price and pay views are kept in step. Taps in either list move the selection in both adapters
 * and then go through bindPlan, which also updates the public selectedPlan.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import android.text.Html
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.util.CircleIndicator
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ProMainABTesting
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.norvirex.user.adapter.ProPlanAdapter
import com.norvirex.norvirex.user.adapter.ProPlanFeaturesGridAdapter
import app.insights.compare.WhatYouGetPagerAdapter
import app.util.AppUtils
import app.util.replaceTouchListener
import app.logging.core.Logger2 as Logger

class GoProABTestingAdapter(private var context: Context, data: MutableList<ProMainABTesting>) : BaseMultiItemQuickAdapter<ProMainABTesting, BaseViewHolder>(data) {
    /**
     * Holds the plan most recently passed to bindPlan, so it follows every tap on the plan list or
     * the features grid as well as the initial preselection.
     */
    var selectedPlan: ProPlanItem? = null
    /**
     * Screen height in pixels minus 48 dp, computed once in init and used to size the intro card.
     */
    private var contentHeight: Int = 0
    /**
     * True when the remote config value is exactly "continue"; it decides whether the price text
     * is split between two views.
     */
    private var continueMode = false

    /**
     * Shows a plan's title, icon and price on the plan card's shared views, so whichever plan was
     * bound last is the one on screen.
     */
    private fun bindPlan(plan: ProPlanItem?, holder: BaseViewHolder) {
        selectedPlan = plan
        holder.setText(com.norvirex.gcc.R.id.tvPlanName, plan?.title)

        AppUtils.loadImage(
            mContext, plan?.icon,
            holder.getView(com.norvirex.gcc.R.id.ivPlanIcon),
            true,
            true,
            -1,
            false,
            null, "",
            ""
        )

        // For example, a price of "100 Pay" outside continue mode puts "100" on the label and
        // "Pay" on the button. In continue mode the whole price text goes on the label and the
        // button keeps its existing text.
        if(!continueMode) {
            // The first word of the price goes to the price label, the second to the pay button
            holder.setText(com.norvirex.gcc.R.id.tvPlanPrice, plan?.price.toString().split(" ")[0])
            holder.setText(com.norvirex.gcc.R.id.btnMakePayment, plan?.price.toString().split(" ")[1])
        }
        else{
            holder.setText(com.norvirex.gcc.R.id.tvPlanPrice, plan?.price)
        }
    }


    override fun convert(helper: BaseViewHolder, item: ProMainABTesting) {
        when (helper.itemViewType) {
            ProMainABTesting.CREATOR.TYPE_INTRO -> {

                val layMain = helper.getView<LinearLayout>(com.norvirex.gcc.R.id.layMain)
                // The intro card is a further 60 dp shorter than contentHeight, so it is 108 dp
                // below the screen height in all. For example, 1920 px at density 3 gives 1920 −
                // 144 = 1776 and then 1776 − 180 = 1596 px.
                layMain.layoutParams.height = contentHeight - AppUtils.dpToPx(mContext, 60)

                Logger.log("layMain.layoutParams.height1 ${layMain.layoutParams.height}")

                val ivIntroImage = helper.getView<ImageView>(R.id.ivIntroImage)

                // The image is only loaded when media is non-empty; otherwise the view keeps
                // whatever its layout shows.
                if (!AppUtils.isEmptyString(item.media)) {
                    AppUtils.loadImage(mContext, item.media, ivIntroImage, true, true, -1, false, null, "", "")
                }

                helper.setText(R.id.tvIntoTitle, item.title)
                helper.setText(R.id.tvIntoInfo, item.footerNote)
                helper.setText(R.id.btnLearnMore, item.secondaryButtonText)
                helper.setText(R.id.btnViewPlan, item.primaryButtonText)
                // Clicks on these two buttons go to the adapter's item-child click listener, which
                // is set by whoever owns this adapter.
                helper.addOnClickListener(R.id.btnLearnMore)
                helper.addOnClickListener(R.id.btnViewPlan)

                // A failure while loading the arrow animation is caught and ignored, so the rest
                // of the intro card still binds.
                try {
                    AppUtils.loadLottieAnimation(
                        mContext,
                        helper.getView<LottieAnimationView>(R.id.rightArrow),
                        "https://media.app.example/android_resources/down-arrow.json"
                    )
                } catch (e: Exception) {

                }
            }

            ProMainABTesting.CREATOR.TYPE_WHAT_YOU_GET -> {
                Logger.log("SECOND ${item.title}")
                helper.setText(com.norvirex.gcc.R.id.tvTitle, item.title)
                // The footer note is treated as HTML markup and shown as styled text.
                helper.setText(com.norvirex.gcc.R.id.tvInfo, Html.fromHtml(item.footerNote))
                val viewPager: ViewPager = helper.getView(com.norvirex.gcc.R.id.viewPager)
                val indicator: CircleIndicator = helper.getView(R.id.pagerIndicator)


                viewPager.adapter = WhatYouGetPagerAdapter(item.whatYouGetData,mContext)
                // Keeps every benefit page alive off screen, for example 4 pages gives a limit of
                // 4. The limit falls back to 1 when the list is null.
                viewPager.offscreenPageLimit = item.whatYouGetData?.size?:1
                viewPager.clipToPadding = false
                indicator.setViewPager(viewPager)


            }

            ProMainABTesting.CREATOR.TYPE_PLAN -> {
                // The pay button's clicks go to the adapter's child click listener, so the owner
                // can read selectedPlan when handling them.
                helper.addOnClickListener(com.norvirex.gcc.R.id.btnMakePayment)
                Logger.log("SECOND ${item.title}")
                val recyclerViewPlan = helper.getView<RecyclerView>(com.norvirex.gcc.R.id.recyclerViewPlan)
                val recyclerViewPlanGrid = helper.getView<RecyclerView>(com.norvirex.gcc.R.id.recyclerViewPlanGrid)

                // One span per plan puts all plans in a single row, for example 3 plans gives 3
                // columns.
                recyclerViewPlan.layoutManager = GridLayoutManager(mContext,item.proPlanData?.plans?.size?:3)

                val plans = item.proPlanData?.plans!!

                // The second-to-last plan is preselected. For example, with 3 plans index 1 is
                // chosen.
                val selectedPlanRef = plans.size - 2

                var planAdapterRef: ProPlanAdapter? = null
                planAdapterRef =
                    ProPlanAdapter(R.layout.raw_pro_plan_item, plans, false)
                // The selection is set before the adapter is attached, so no change notification
                // is needed. bindPlan then shows the same plan.
                planAdapterRef?.setSelectedPositionWithoutNotify(selectedPlanRef)
                recyclerViewPlan.setAdapter(planAdapterRef)
                bindPlan(plans[selectedPlanRef], helper)

                var featuresAdapterRef: ProPlanFeaturesGridAdapter? = null

                // The features grid only gets an adapter when there are features. Otherwise
                // featuresAdapterRef stays null and the highlight calls in both listeners do
                // nothing.
                if(item.proPlanData!!.featuresList!!.isNotEmpty()) {
                    featuresAdapterRef =
                        ProPlanFeaturesGridAdapter(
                            R.layout.raw_pro_plan_feature_grid_item,
                            item.proPlanData!!.featuresList!!,
                            plans
                        )
                    // The grid starts with the same column highlighted as the preselected plan, or
                    // -1 when there is no plan adapter.
                    featuresAdapterRef?.updateHighlightStyle(planAdapterRef?.getSelectedPosition()?:-1)
                    recyclerViewPlanGrid.setAdapter(featuresAdapterRef)
                }



                replaceTouchListener(recyclerViewPlan, object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    override fun onSimpleItemClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        // A tap on a plan updates both adapters to the tapped index and rebinds
                        // the price views, keeping the list, grid and selectedPlan in step.
                        planAdapterRef?.setSelectedPosition(position)
                        featuresAdapterRef?.setHighlightPosition(position)
                        bindPlan(item.proPlanData!!.plans?.get(position),helper)
                    }
                })

                replaceTouchListener(recyclerViewPlanGrid, object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    // Plain taps on grid rows are ignored; only the child views handled below
                    // change the selection.
                    override fun onSimpleItemClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                    }

                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        // Each of the three grid child views maps to a fixed plan index, 0, 1 or
                        // 2, and is applied in the same three steps as a tap on the plan list.
                        when (view?.id) {

                            R.id.lnrRawOne -> {
                                planAdapterRef?.setSelectedPosition(0)
                                featuresAdapterRef?.setHighlightPosition(0)
                                bindPlan(item.proPlanData!!.plans?.get(0),helper)
                            }

                            R.id.lnrRawTwo -> {
                                planAdapterRef?.setSelectedPosition(1)
                                featuresAdapterRef?.setHighlightPosition(1)
                                bindPlan(item.proPlanData!!.plans?.get(1),helper)
                            }

                            R.id.lnrRawThree -> {
                                planAdapterRef?.setSelectedPosition(2)
                                featuresAdapterRef?.setHighlightPosition(2)
                                bindPlan(item.proPlanData!!.plans?.get(2),helper)
                            }
                        }
                    }
                })
            }
        }


    }

    override fun getItemCount(): Int {
        // The count is the size of the backing data list.
        return data.size
    }

    init {
        // Each view type is tied to its layout here, and convert switches on the same three
        // constants.
        addItemType(ProMainABTesting.CREATOR.TYPE_INTRO, R.layout.raw_go_pro_intro_card)
        addItemType(ProMainABTesting.CREATOR.TYPE_WHAT_YOU_GET, R.layout.raw_go_pro_benefits_main_ab_testing)
        addItemType(ProMainABTesting.CREATOR.TYPE_PLAN, R.layout.raw_go_pro_plans_main_ab_testing)

        val displayMetrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        contentHeight = displayMetrics.heightPixels - AppUtils.dpToPx(mContext, 48)
        Logger.log("height $contentHeight")

        continueMode = AppUtils.getRemoteConfig().getString("pro_landing_buton").equals("continue")
    }
}
