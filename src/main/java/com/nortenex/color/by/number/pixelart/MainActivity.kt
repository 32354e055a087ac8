/*
 * Runs the app's main screen: a drawer holding a navigation list, a three-item bottom bar that
 * drives a tab controller over home, artwork and settings frames, and banner, interstitial and
 * rewarded ads. initViews builds the tab controller, the drawer list, the bottom items and the ad
 * objects. initListeners uses tabController, which initViews assigns, so it must run after it.
 * Rewarded-ad state is shared through the adLoading, adLoaded and pendingAdShow flags, which
 * loadRewardedAd and the listener callbacks set and clear. EventBus events refresh two drawer
 * rows, and onDestroy detaches listeners and clears tab references.
 */
package com.nortenex.color.by.number.pixelart

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import a.f.b.a.a.e_2
import a.f.b.a.a.f
import a.f.b.a.a.h
import a.f.b.a.a.k
import a.f.b.a.e.a.qg
import a.f.b.a.e.a.ui2
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdDismissCallback
import app.ads.AdLoadedCallback
import app.callback.AdsListener
import app.model.ContentChangedEvent
import app.model.StateChangedEvent
import app.navigation.menu.NavigationAdapter
import app.screen.BaseActivity
import app.screen.ScreenConfig
import app.settings.SettingsFragment
import app.ui.artwork.ArtworkFragment
import app.ui.imagelist.HomeFragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.nortenex.color.by.number.pixelart.coloringbook.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    /** Delegate for control tab items */
    lateinit var tabController: a.g.a.a.a_2

    /** Adapter for navigation */
    var navigationAdapter: NavigationAdapter? = null

    /** Keep last position tab of application */
    private var lastPosition: Int = 0

    @JvmField var interstitialAd: k? = null

    /**
     * Reset to false by loadInterstitial each time a new request is made.
     */
    @JvmField var interstitialRequested: Boolean = false

    /** Adview */
    @JvmField var adView: h? = null

    /** Rewarded Ad */
    @JvmField var rewardedAd: a.f.b.a.a.b0.b_2? = null

    /** Progress */
    @JvmField var progressDialog: ProgressDialog? = null

    /** Callback for rewarded Ad events */
    @JvmField var rewardCallback: AdsListener? = null

    /** Show the rewarded Ad as soon as it has loaded */
    @JvmField var pendingAdShow: Boolean = false

    /** Set when the rewarded Ad completes or grants its reward */
    private var adLoaded = false

    /**
     * Gates placing adView into layout_ads in initViews; while false the banner is created and
     * configured but not added to the layout.
     */
    @JvmField var bannerAdsEnabled = false
    /**
     * Set by loadRewardedAd, and cleared by the listener's D0 and j0 and by every onResume.
     */
    @JvmField var adLoading = false // True while a rewarded Ad request is in flight

    /** Set while an interstitial that opens a picture is on screen */
    @JvmField var interstitialShowing = false

    override fun handleArguments(savedInstanceState: Bundle?) {
        // A missing bundle or key falls back to position 0, the first tab entry (home).
        lastPosition = savedInstanceState?.getInt("last_position", 0)?: 0
    }

    override fun createConfig() = ScreenConfig({ R.layout.activity_main}, { true })

    override fun releaseResources() {
    }

    override fun initData() {}

    override fun initViews() {

        val myApplication = application as MyApplication
        // isShowing is reset to false before showAdIfAvailable, and only when the manager reports
        // an ad as available.
        if (myApplication.appOpenAdManager.isAdAvailable) {
            myApplication.appOpenAdManager.isShowing = false
            myApplication.appOpenAdManager.showAdIfAvailable(this)
        }
        // Positions 0, 1 and 2 follow this array order (home, artwork, settings); each entry pairs
        // a frame with a lambda that builds its fragment.
        tabController = a.g.a.a.a_2(
            supportFragmentManager, arrayOf(
                a.g.a.a.b_2(findViewById<View>(R.id.frame_home) as FrameLayout?, { HomeFragment() }),
                a.g.a.a.b_2(findViewById<View>(R.id.frame_user_work) as FrameLayout?, { ArtworkFragment() }),
                a.g.a.a.b_2(findViewById<View>(R.id.frame_setting) as FrameLayout?, { SettingsFragment() })
            )
        )

        // Setup navigation left
        findViewById<RecyclerView>(R.id.rv_navigation).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        navigationAdapter =
            NavigationAdapter(this)
        findViewById<RecyclerView>(R.id.rv_navigation).adapter = navigationAdapter


        // Setup bottom navigation
        val listAHBottomNavigationItem: ArrayList<AHBottomNavigationItem> = ArrayList()
        // Item order must match the tabController array, because the selected position is passed
        // straight to tabController.a.
        listAHBottomNavigationItem.add(
            AHBottomNavigationItem(
                R.string.home,
                R.drawable.ic_home_normal,
                R.drawable.ic_home_active,
                R.color.md_orange_400
            )
        )
        listAHBottomNavigationItem.add(
            AHBottomNavigationItem(
                R.string.my_artwork,
                R.drawable.ic_user_work_normal,
                R.drawable.ic_user_work_active,
                R.color.md_blue_400
            )
        )
        listAHBottomNavigationItem.add(
            AHBottomNavigationItem(
                R.string.settings,
                R.drawable.ic_setting_normal,
                R.drawable.ic_setting_active,
                R.color.md_purple_200
            )
        )
        findViewById<AHBottomNavigation>(R.id.bottom_navigation).isForceTint = false
        findViewById<AHBottomNavigation>(R.id.bottom_navigation).isColored = true
        findViewById<AHBottomNavigation>(R.id.bottom_navigation).addItems(listAHBottomNavigationItem)
        // lastPosition is updated on every selection so onSaveInstanceState can restore the same
        // tab; returning true accepts the selection.
        findViewById<AHBottomNavigation>(R.id.bottom_navigation)
            .setOnTabSelectedListener(AHBottomNavigation.OnTabSelectedListener { position: Int, wasSelected: Boolean ->
                tabController.a(position)
                lastPosition = position
                true
            })
        // The banner view is created and configured on every launch, whatever the value of
        // bannerAdsEnabled.
        adView = h(this).apply {
            setAdUnitId("<BANNER_AD_UNIT_ID>")
            setAdSize(f.f)
            setAdListener(AdLoadedCallback(this@MainActivity))
            b(e_2.a_2().a())
        }
        if (bannerAdsEnabled){
            // If adView already sits in some other LinearLayout, it is removed from there first,
            // since a View can have only one parent; a null parent skips the removal.
            val parent = adView?.parent as LinearLayout?
            if (parent == null || parent != findViewById<LinearLayout>(R.id.layout_ads)) {
                parent?.removeView(adView)

                findViewById<LinearLayout>(R.id.layout_ads)
                    .addView(adView)
            }
        }
        // AdDismissCallback is the first listener; onBackPressed later swaps in one that finishes
        // the activity.
        interstitialAd = k(this).apply {
            d("<INTERSTITIAL_AD_UNIT_ID>")
            c(AdDismissCallback(this@MainActivity))
        }
        loadInterstitial()

        // The rewarded ad must exist before loadRewardedAd runs, because the y call there is
        // skipped while rewardedAd is null.
        setupRewardedAd()
        loadRewardedAd()
    }

    /**
     * Creates the rewarded Ad and attaches its listener
     */
    fun setupRewardedAd() {
        // Also called from r0, so each reload works on a new instance returned by ui2.d().a.
        rewardedAd = ui2.d().a(application)
        rewardedAd!!.C(object : a.f.b.a.a.b0.c_2 {
            // Clears loading state. A pending show is handled once here: B is called only when x()
            // returns true, and pendingAdShow is cleared either way.
            override fun D0() {
                adLoading = false
                progressDialog?.dismiss()
                if (pendingAdShow) {
                    if (rewardedAd != null && rewardedAd!!.x()) {
                        rewardedAd!!.B()
                    }
                    pendingAdShow = false
                }
            }

            override fun L() {
                adLoaded = true
            }

            override fun j0(errorCode: Int) {
                // The toast appears only if a show was pending; all loading state is then reset so
                // a later load can start again.
                if (pendingAdShow) {
                    Toast.makeText(this@MainActivity, R.string.msg_loading_ads_fail, Toast.LENGTH_SHORT).show()
                }
                pendingAdShow = false
                adLoading = false
                progressDialog?.dismiss()
            }

            // Marks adLoaded so that r0 later calls onStop to pair with this onStart.
            override fun E0(loadedAd: qg) {
                rewardCallback?.onStart()
                adLoaded = true
            }

            override fun r0() {
                // onStop fires at most once per adLoaded cycle. The listener then drops
                // rewardCallback, replaces rewardedAd with a new instance and starts loading it.
                if (adLoaded) {
                    adLoaded = false
                    rewardCallback?.onStop()
                }
                rewardCallback = null
                setupRewardedAd()
                loadRewardedAd()
            }

            override fun I() {}

            override fun t0() {}

            override fun u0() {}
        })
    }


    fun findCachedView(id: Int): View? = findViewById(id)

    // Toggle drawer
    fun toggleDrawer() {
        // If the start drawer is open, all drawers close; otherwise the start drawer opens with
        // animation.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        } else findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(
            GravityCompat.START,
            true
        )
    }

    override fun initListeners() {
        // Init default tab
        tabController.a(lastPosition)
    }

    override fun onBackPressed() {
        // Sound is paused first. If interstitialAd.a() returns true, its listener is replaced by
        // one whose a() finishes the activity, and then f() is called; otherwise the activity
        // finishes at once. The isFinishing checks prevent a second finish call.
        val myApplication = application as MyApplication
        if (myApplication.soundManager != null) {
            myApplication.soundManager!!.pause()
        }
        if (interstitialAd != null && interstitialAd!!.a()) {
            interstitialAd!!.c(object : a.f.b.a.a.AdListener() {
                override fun a() {
                    if (!isFinishing) {
                        finish()
                    }
                }

            })
            interstitialAd!!.f()
        } else {
            if (!isFinishing) {
                finish()
            }
        }
    }

    /**
     * Both event handlers refresh drawer rows 1 and 2; while navigationAdapter is null (before
     * initViews) the refresh is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContentChanged(event: ContentChangedEvent) {
        if (navigationAdapter != null) {
            navigationAdapter!!.notifyItemChanged(1)
        }
        if (navigationAdapter != null) {
            navigationAdapter!!.notifyItemChanged(2)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStateChanged(event: StateChangedEvent) {
        if (navigationAdapter != null) {
            navigationAdapter!!.notifyItemChanged(1)
        }
        if (navigationAdapter != null) {
            navigationAdapter!!.notifyItemChanged(2)
        }
    }

    override fun onDestroy() {
        // Listeners are detached first. A(this) is called on rewardedAd before the field is
        // nulled, and the banner loses its listener before a() is called on it.
        if (interstitialAd != null) {
            interstitialAd!!.c(null)
        }
        (findViewById<View>(R.id.layout_ads) as LinearLayout).removeAllViews()
        if (rewardedAd != null) {
            rewardedAd!!.C(null)
        }
        if (rewardedAd != null) {
            rewardedAd!!.A(this)
        }
        rewardedAd = null
        if (adView != null) {
            adView!!.setAdListener(null)
        }
        if (adView != null) {
            adView!!.a()
        }

        super.onDestroy()
        // After super.onDestroy, the controller's a field and each tab entry's a and b fields are
        // nulled, so none of them keeps holding the values set in initViews.
        rewardCallback = null
        tabController.a = null
        for (tab in tabController.b) {
            tab.b = null
            tab.a = null
        }
        unbindDrawables(findViewById<DrawerLayout>(R.id.drawer_layout))
    }

    override fun onResume() {
        // z(this) runs before super.onResume; adLoading is reset on every resume.
        if (rewardedAd != null) {
            rewardedAd!!.z(this)
        }
        super.onResume()
        shouldPauseMusic = true
        if (adView != null) {
            adView!!.d()
        }
        adLoading = false
    }

    override fun onPause() {
        // Mirrors onResume: the banner's c() and then the rewarded ad's D(this) run before
        // super.onPause.
        if (adView != null) {
            adView!!.c()
        }
        if (rewardedAd != null) {
            rewardedAd!!.D(this)
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key that handleArguments reads.
        outState.putInt("last_position", lastPosition)
    }


    fun loadInterstitial(){
        interstitialRequested = false
        interstitialAd?.b(e_2.a_2().a())
    }

    fun loadRewardedAd(){
        adLoading = true
        // adLoaded is cleared so that r0 does not call onStop for the previous ad unless the new
        // one sets the flag again.
        adLoaded = false
        rewardedAd?.y("<REWARDED_AD_UNIT_ID>",
                e_2.a_2().a())

    }

    override fun onStart() {
        Log.d("buggc", "main: onstart")
        super.onStart()
    }

    override fun onStop() {
        Log.d("buggc", "main: onStop")
        super.onStop()
    }



}
