/*
 * Binds a marketplace feed of five row kinds to a RecyclerView: a header, product posts, a
 * start-selling prompt, a featured-brand strip and brand banner ads. The constructor maps each
 * kind to its own layout, and convert branches on the holder's view type. Post rows first get
 * likes, views and date from bindFeedStats, then bookmark, images, cities, action button and
 * sold-out overlays, with noMediaAvailable setting the last overlay. Child-view taps are
 * registered with addOnClickListener and reach the host through the base adapter's child-click
 * callback. Brand taps in the nested list go to FeedActionListener.onBrandClick through a touch
 * listener installed once in onCreateDefViewHolder.
 */
package com.norvirex.norvirex.marketplace.adapter

import android.app.Activity
import android.os.Handler
import android.text.Html
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.marketplace.MarketPlacePostDetailActivity
import com.norvirex.norvirex.marketplace.model.MarketBrandDataModel
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.City

import com.ablanco.zoomy.Zoomy
import app.util.AppUtils
import app.logging.core.Logger2

/**
 * The row layout comes from each MarketPlaceFeed's item type through the addItemType table in
 * init, so a feed whose type is not registered there has no layout to inflate. dataList is handed
 * to the base adapter as its backing data.
 */
class MarketPlaceFeedAdapter(
    private var listener: FeedActionListener?,
    private val dataList: MutableList<MarketPlaceFeed>
) : BaseMultiItemQuickAdapter<MarketPlaceFeed, BaseViewHolder>(dataList) {
    
    /**
     * onFeedEvent is called from convert with the "NEWS_FEED_VIEW" event on every bind of every
     * row kind, so a row scrolled back into view reports again. onBrandClick comes only from the
     * featured-brand strip.
     */
    interface FeedActionListener {
        fun onFeedEvent(id: String?, eventType: String?, feed: MarketPlaceFeed?)
        fun onBrandClick(brand: MarketBrandDataModel?)
    }
    
    private var showDetails = false
    private var displayMetrics: DisplayMetrics? = null
    private var greenSeparator = ""
    private var graySeparator = ""
    private var enabled = true
    private var currentUserId = 0
    
    /**
     * Login state is read once, here. currentUserId therefore keeps the id from construction time;
     * a later login or logout does not update it.
     */
    init {
        addItemType(MarketPlaceFeed.TYPE_HEADER, R.layout.raw_market_header)
        addItemType(MarketPlaceFeed.TYPE_POST, R.layout.raw_market_post_feed)
        addItemType(MarketPlaceFeed.TYPE_START_SELLING, R.layout.raw_market_start_selling)
        addItemType(MarketPlaceFeed.TYPE_FEATURES_BRAND, R.layout.raw_market_feaured_brand)
        addItemType(MarketPlaceFeed.TYPE_CUSTOM_ADS, R.layout.raw_brand_ad_item)
        
        // HTML fragments for a coloured " | " divider. The &#160 entities are non-breaking spaces,
        // so the padding around the bar survives HTML whitespace collapsing.
        greenSeparator = "<font color='#14987D'>&#160&#160 | &#160&#160</font>"
        graySeparator = "<font color='#444444'>&#160&#160 | &#160&#160</font>"
        
        // Get current user ID
        if (!NorviRex.getInstance().isLoggedOut) {
            // The !! requires currentUser to be non-null whenever isLoggedOut is false, otherwise
            // construction throws.
            currentUserId = NorviRex.getInstance().currentUser!!.userId
        }
    }
    
    override fun convert(holder: BaseViewHolder, item: MarketPlaceFeed) {
        // The !! means the adapter must be created with a non-null listener; a null one throws on
        // the first bind.
        listener!!.onFeedEvent(item.id, "NEWS_FEED_VIEW", item)
        
        if (holder.itemViewType == MarketPlaceFeed.TYPE_POST) {
            
            bindFeedStats(holder, item)
            
            holder.addOnClickListener(R.id.imgBookMark)
            
            // Handle bookmark visibility and state
            val marketPlaceData = item.marketPlaceData
            // A null marketPlaceData makes both this and the soldOut check below false, so such a
            // post shows neither the bookmark, the action bar nor the sold-out overlay.
            val itemAvailable = marketPlaceData?.isAvailable == 1
            // setGone shows the view when its flag is true, so the bookmark appears only on posts
            // whose isAvailable is exactly 1.
            holder.setGone(R.id.imgBookMark, itemAvailable)
            
            // Set bookmark icon based on bookmark status
            val bookmarkDrawable = if (item.isBookmark == 0) {
                R.drawable.ic_bookmark_empty
            } else {
                R.drawable.ic_bookmark_fill
            }
            holder.setImageResource(R.id.imgBookMark, bookmarkDrawable)

          
            // The saved-collection banner is shown only while the item's flag is set;
            // hideSavedCollection clears that flag, so rebinding the same item later does not
            // bring the banner back.
            if (item.isViewSavedCollection) {
                val rtlSavedCollection = holder.getView<RelativeLayout>(R.id.rtlSavedCollection)
                val tvViewSavedCollection = holder.getView<TextView>(R.id.tvViewSavedCollection)
                
                // The relative setter takes start, top, end and bottom, so the arrow sits at the
                // end edge and follows RTL layouts.
                tvViewSavedCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, 
                    AppUtils.getIconDrawable(R.drawable.ic_right_arrow_white, mContext), 
                    null
                )
                
                AppUtils.showView(rtlSavedCollection)
                
                // Handler() with no arguments uses the binding thread's Looper, so the hide runs
                // on that thread 3000 ms later.
                Handler().postDelayed({
                    hideSavedCollection(rtlSavedCollection, item)
                }, 3000)
            }
            
            // Set title
            holder.setText(R.id.tvCardTitle, Html.fromHtml(marketPlaceData?.title))
            
            // Set cities
            holder.setText(com.norvirex.gcc.R.id.tvCity, formatCities(marketPlaceData?.cities))
            holder.getView<TextView>(com.norvirex.gcc.R.id.tvCity).setCompoundDrawablesRelativeWithIntrinsicBounds(
                AppUtils.getIconDrawable(R.drawable.ic_location_white_18, mContext), null, null, null
            )
            
            // Set main image
            holder.setGone(R.id.ivFullImage, true)
            // The same view may be replaced by the three-image grid further down, when a post has
            // more than two images.
            val ivFullImage = holder.getView<SquaredImageView>(R.id.ivFullImage)
            
            // Zoomy needs an Activity, so pinch-zoom is registered only when the context is one
            // and the item is available.
            if (itemAvailable && mContext is Activity) {
                Zoomy.Builder(mContext as Activity)
                    .target(ivFullImage)
                    .register()
            }
            
            val mediaList = marketPlaceData?.marketPlaceMedia

            // Both a null and an empty media list fall back to the placeholder drawable.
            if (mediaList.isNullOrEmpty()) {
                // If no media, show placeholder
               
                holder.setImageResource(R.id.ivFullImage, R.drawable.ic_placeholder_player)
            } else {
                // Load main image
                if (mediaList.isNotEmpty() && !AppUtils.isNullOrEmpty(mediaList[0].mediaUrl)) {
                    AppUtils.loadImage(
                        mContext, 
                        mediaList[0].mediaUrl, 
                        ivFullImage, 
                        true, 
                        true, 
                        -1, 
                        false, 
                        null, 
                        "sq", 
                        "marketplace/"
                    )
                }
            }
            
            // Set action button
            val actionName = marketPlaceData?.actionButtonName
            // Only the button text depends on actionButtonName here. The final visibility of
            // layAction is set further down from itemAvailable.
            if (!AppUtils.isNullOrEmpty(actionName) ) {
                holder.setGone(R.id.layAction, true)
                holder.setText(com.norvirex.gcc.R.id.btnAction, actionName)
            } else {
                holder.setGone(R.id.layAction, true)
            }
            
            // Style action button and view details based on post ownership
            val btnAction = holder.getView<TextView>(com.norvirex.gcc.R.id.btnAction)
            // Unlike init, login state is checked again on every bind.
            if (!NorviRex.getInstance().isLoggedOut) {
                val currentUser = NorviRex.getInstance().currentUser
                val sellerId = currentUser.sellerId
                
                // The post's sellerId is compared by equality with the current user's sellerId. A
                // match styles the button as the owner's status action in the whats_app_color
                // background; every other case, including a null post, takes the else branch.
                when (marketPlaceData?.sellerId) {
                    sellerId -> {
                        // Own post - show status message
                        holder.setText(com.norvirex.gcc.R.id.btnAction, mContext.getString(R.string.set_your_status))
                        btnAction.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            AppUtils.getIconDrawable(R.drawable.whatsapp_white, mContext), 
                            null, null, null
                        )
                        holder.setBackgroundColor(
                            R.id.layAction, 
                            ContextCompat.getColor(mContext, R.color.whats_app_color)
                        )
                        holder.setBackgroundColor(
                            com.norvirex.gcc.R.id.btnAction, 
                            ContextCompat.getColor(mContext, R.color.whats_app_color)
                        )
                        // The owner's own post never shows view-details, whatever showDetails is.
                        holder.setGone(R.id.layViewDetails, false)
                    }
                    
                    else -> {
                        btnAction.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        holder.setBackgroundColor(
                            R.id.layAction, 
                            ContextCompat.getColor(mContext, R.color.win_team)
                        )
                        holder.setBackgroundColor(
                            com.norvirex.gcc.R.id.btnAction, 
                            ContextCompat.getColor(mContext, R.color.win_team)
                        )
                        // The view-details button is hidden once setShowDetails(true) was
                        // called (search mode). It is always hidden on the user's own posts.
                        holder.setGone(R.id.layViewDetails, !showDetails)
                    }
                }
            } else {
                // A logged-out user gets the same styling as a non-owner.
                btnAction.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                holder.setBackgroundColor(
                    R.id.layAction, 
                    ContextCompat.getColor(mContext, R.color.win_team)
                )
                holder.setBackgroundColor(
                    com.norvirex.gcc.R.id.btnAction, 
                    ContextCompat.getColor(mContext, R.color.win_team)
                )
                holder.setGone(R.id.layViewDetails, !showDetails)
            }

            // Add click listeners
            holder.addOnClickListener(R.id.layAction)
            holder.addOnClickListener(R.id.layViewDetails)
            holder.addOnClickListener(com.norvirex.gcc.R.id.cvCity)
            holder.addOnClickListener(com.norvirex.gcc.R.id.rvCities)
            holder.addOnClickListener(R.id.rtlSavedCollection)
            
            // Handle multi-image view
            val size = mediaList?.size ?: 0
            // With three or more images the three-image grid replaces the single full image. Posts
            // with one or two images keep the full image.
            if (mediaList != null && size > 2) {
                holder.setGone(R.id.lnrMultiImageView, true)
                holder.setGone(R.id.ivFullImage, false)
                
                // Each grid slot loads only when its own URL is non-empty, so a slot with a blank
                // URL keeps whatever image the recycled view already held.
                if (!AppUtils.isNullOrEmpty(mediaList[0].mediaUrl)) {
                    val ivImageOne = holder.getView<ImageView>(R.id.ivImageOne)
                    AppUtils.loadImage(
                        mContext, 
                        mediaList[0].mediaUrl, 
                        ivImageOne, 
                        true, 
                        true, 
                        -1, 
                        false, 
                        null, 
                        "sq", 
                        "marketplace/"
                    )
                }
                
                if (!AppUtils.isNullOrEmpty(mediaList[1].mediaUrl)) {
                    val ivImageTwo = holder.getView<ImageView>(R.id.ivImageTwo)
                    AppUtils.loadImage(
                        mContext, 
                        mediaList[1].mediaUrl, 
                        ivImageTwo, 
                        true, 
                        true, 
                        -1, 
                        false, 
                        null, 
                        "m", 
                        "marketplace/"
                    )
                }
                
                if (!AppUtils.isNullOrEmpty(mediaList[2].mediaUrl)) {
                    val ivImageThree = holder.getView<ImageView>(R.id.ivImageThree)
                    AppUtils.loadImage(
                        mContext, 
                        mediaList[2].mediaUrl, 
                        ivImageThree, 
                        true, 
                        true, 
                        -1, 
                        false, 
                        null, 
                        "m", 
                        "marketplace/"
                    )
                }
                
                // Example: 5 images show the first three, with "+2" over the third and the overlay
                // visible. Exactly 3 images hide the counter and the overlay.
                if (size > 3) {
                    holder.setBackgroundColor(
                        R.id.ivImageThree, 
                        ContextCompat.getColor(mContext, R.color.red_5cad2112)
                    )
                    holder.setGone(R.id.tvMoreImages, true)
                    holder.setGone(R.id.frmOverlay, true)
                    holder.setText(R.id.tvMoreImages, "+${size - 3}")
                } else {
                    holder.setGone(R.id.tvMoreImages, false)
                    holder.setGone(R.id.frmOverlay, false)
                }
            } else {
                holder.setGone(R.id.lnrMultiImageView, false)

            }
            
            // Handle cities list
            val citiesList = marketPlaceData?.cities
            // Only posts with two or more cities get a nested list, built with a fresh adapter on
            // each bind.
            if (citiesList != null && citiesList.size > 1) {
                val rvCities = holder.getView<RecyclerView>(com.norvirex.gcc.R.id.rvCities)
                rvCities.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                val sizeAdapter = MarketPlacePostDetailActivity.LocationsAdapterKt(R.layout.raw_city, citiesList)
                sizeAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
                rvCities.adapter = sizeAdapter
            } else {
                // Clearing the adapter stops a recycled holder from showing the previous post's
                // cities.
                holder.getView<RecyclerView>(com.norvirex.gcc.R.id.rvCities).adapter = null
            }
            
            // isShowAllCities switches between the one-line cvCity summary and the full rvCities
            // list; exactly one of them is visible.
            val showAllCities = item.isShowAllCities
            holder.setGone(com.norvirex.gcc.R.id.cvCity, !showAllCities)
            holder.setGone(com.norvirex.gcc.R.id.rvCities, showAllCities)
            holder.setGone(R.id.layAction, itemAvailable)
            
            // Handle sold/unavailable overlay
            val soldOut = marketPlaceData?.isAvailable == 0
            holder.setGone(R.id.frmFullOverlay, soldOut)
            noMediaAvailable(soldOut,holder,item)
            
        } else if (holder.itemViewType == MarketPlaceFeed.TYPE_HEADER) {
            // Header binding
            holder.setText(com.norvirex.gcc.R.id.tvPostLocation, 
                mContext.getString(R.string.today_ads_in, item.cities))
            holder.setText(com.norvirex.gcc.R.id.tvChangeLocation, item.locationText)
            
            holder.getView<TextView>(com.norvirex.gcc.R.id.tvWhatsInMarketPlace)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppUtils.getIconDrawable(R.drawable.ic_info_14, mContext), null, null, null
                )
            
            holder.getView<TextView>(com.norvirex.gcc.R.id.tvPost)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppUtils.getIconDrawable(R.drawable.ic_plus_button_14, mContext), null, null, null
                )
            
            holder.getView<TextView>(com.norvirex.gcc.R.id.tvYou)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppUtils.getIconDrawable(R.drawable.ic_user_icon_14, mContext), null, null, null
                )
            
            holder.addOnClickListener(com.norvirex.gcc.R.id.tvWhatsInMarketPlace)
            holder.addOnClickListener(com.norvirex.gcc.R.id.tvPost)
            holder.addOnClickListener(com.norvirex.gcc.R.id.tvYou)
            holder.addOnClickListener(com.norvirex.gcc.R.id.tvChangeLocation)
            
        } else if (holder.itemViewType == MarketPlaceFeed.TYPE_START_SELLING) {
            // newsfeedCommonType may be null, in which case each of the three texts receives null.
            val type = item.newsfeedCommonType
            holder.setText(com.norvirex.gcc.R.id.tvTitle, type?.title)
            holder.setText(com.norvirex.gcc.R.id.tvDescription, type?.description)
            holder.setText(com.norvirex.gcc.R.id.btnAction, type?.actionText)
            
        }else if (holder.itemViewType == MarketPlaceFeed.TYPE_FEATURES_BRAND) {
            holder.setText(R.id.tvFeaturedShops, item.cardTitle)
            val recyclerViewBrands = holder.getView<RecyclerView>(R.id.recyclerViewBrands)
            val marketBrandDataModel = item.marketBrandList
            // A new brand adapter is attached on every bind. The horizontal layout manager and the
            // click handling were set once in onCreateDefViewHolder.
            val mAdapter = MarketBrandAdapterKt(R.layout.raw_featured_tournaments, marketBrandDataModel)
            recyclerViewBrands.adapter = mAdapter
        } else if (holder.itemViewType == MarketPlaceFeed.TYPE_CUSTOM_ADS) {
            holder.setGone(R.id.imgMenu, false)
            val marketBrandAdModel = item.marketBrandAdModel
            val adMedia = marketBrandAdModel?.marketBrandAdMedia
            
            // A null or blank ad image shows the fallback icon in imgSellerIcon, and the banner is
            // left untouched.
            if (adMedia.isNullOrBlank()) {
                holder.setImageResource(R.id.imgSellerIcon, R.drawable.ic_job_filled_gray)
            } else {
               
                val imgBannerImage = holder.getView<AppCompatImageView>(com.norvirex.gcc.R.id.imgBannerImage)
                val displayMetrics = mContext.getResources().displayMetrics
                this.displayMetrics = displayMetrics

                // The banner is made as wide as the screen and a quarter of that tall. Example:
                // 1080 px wide gives 25 * 1080 / 100 = 270 px high. Integer division rounds down.
                val height = 25 * displayMetrics.widthPixels / 100
                imgBannerImage.getLayoutParams().height = height

                imgBannerImage.layoutParams.width = displayMetrics.widthPixels
                imgBannerImage.scaleType = ImageView.ScaleType.CENTER_CROP

                AppUtils.loadImage(mContext, adMedia, holder.getView(com.norvirex.gcc.R.id.imgBannerImage), false, false, -1, false, null, "", "market_brand_ad/")
              
                
            }
        }
    }
    
    
    /**
     * Shows the first city plus a count of the rest. Example: three cities A, B, C give "A +2
     * more", a single city gives just its name, and null or empty gives "".
     */
    fun formatCities(cities: List<City>?): String {
        if (cities.isNullOrEmpty()) return ""
        
        val otherLoc = if (cities.size > 1) {
            " +${cities.size - 1} more"
        } else {
            ""
        }
        
        return cities[0].cityName + otherLoc
    }
    
    /**
     * Read by the brand-strip click handler, which skips the click when this is null.
     */
    fun getListener(): FeedActionListener? = listener
    
    /**
     * Binds the feed card's likes, views and published date.
     */
    fun bindFeedStats(holder: BaseViewHolder, feed: MarketPlaceFeed) {
        // Set likes
        if (feed.totalLikes > 0) {
            // A total of zero or less leaves the likes text empty instead of showing 0.
            holder.setText(R.id.tvLikes, feed.totalLikes.toString())
        } else {
            holder.setText(R.id.tvLikes, "")
        }

        holder.setText(com.norvirex.gcc.R.id.tvDateTime, feed.publishedDate)
        
        // Set like button state
        val tvLike = holder.getView<View>(R.id.tvLike) as TextView
        if (feed.isLike == 1) {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked, 0, 0, 0)
        } else {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_newsfeed, 0, 0, 0)
        }
        
        holder.addOnClickListener(R.id.layLike)
        holder.addOnClickListener(R.id.layShare)
        holder.addOnClickListener(R.id.layLikes)
        // The views block is shown only for positive counts, and tvViews is written only then.
        holder.setGone(R.id.layViews,(feed.totalViews > 0))
        if (feed.totalViews > 0) {
            holder.setText(R.id.tvViews, feed.totalViews.toString())
        }
    }
    
    /** The search screen's name for setShowDetails. */
    fun setSearchMode(searchMode: Boolean) = setShowDetails(searchMode)

    /**
     * This only stores the flag; rows already on screen change only when they are rebound, for
     * example after notifyDataSetChanged.
     */
    fun setShowDetails(showDetails: Boolean) {
        this.showDetails = showDetails
    }
    
    companion object {
        /**
         * Being in the companion, this uses only the layout and item it is given. Clearing
         * isViewSavedCollection keeps the banner from reappearing on the next bind of the item.
         */
        private fun hideSavedCollection(layout: RelativeLayout, item: MarketPlaceFeed) {
            AppUtils.hideView(layout)
            item.isViewSavedCollection = false
        }
    }
    
    /**
     * Runs once per created holder, so work done here is not repeated on every bind.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        Logger2.d("VIEW TYPE $viewType")
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)

        // The setup below applies only to the featured-brand view type.
        if (viewType != MarketPlaceFeed.TYPE_POST && viewType == MarketPlaceFeed.TYPE_FEATURES_BRAND) {
            val recyclerViewBrands = baseViewHolder.getView<RecyclerView>(R.id.recyclerViewBrands)
            recyclerViewBrands.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            
            // The touch listener reads the nested RecyclerView's current adapter on each click, so
            // it keeps working after convert replaces that adapter.
            recyclerViewBrands.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    Logger2.d("onSimpleItemClick")
                    getListener()?.let {
                        // This cast expects the nested adapter's data to be MarketBrandDataModel
                        // items, as set by MarketBrandAdapterKt in convert.
                        val feed = adapter.data[position] as MarketBrandDataModel
                        it.onBrandClick(feed)
                    }
                }
            })
        }
        
        return baseViewHolder
    }

    // Shows the full-image overlay only for unavailable posts with fewer than two images
    fun noMediaAvailable(soldOut: Boolean,holder: BaseViewHolder,item:MarketPlaceFeed) {
        val mediaList = item.marketPlaceData?.marketPlaceMedia
        when (soldOut) {
            // A null media list counts as 0. Example: a sold-out post with 1 image shows this
            // overlay; with 3 images it is hidden and the grid is shown instead.
            true -> if ((mediaList?.size ?: 0) < 2) {
                holder.setGone(R.id.ivFullImageOverLay, true)
            } else {
                holder.setGone(R.id.ivFullImageOverLay, false)
            }
            // Available or undetermined posts always hide the overlay, so a recycled holder does
            // not keep it.
            false -> {
                holder.setGone(R.id.ivFullImageOverLay, false)
            }
        }

    }

}
