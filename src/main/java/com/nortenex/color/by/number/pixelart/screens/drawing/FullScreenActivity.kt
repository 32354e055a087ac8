/*
 * Opens the catalog picture named by the "path" extra, turns its source, colour and saved grids
 * into PixelView's bitmaps, per-cell colour indexes and remaining counts, and mirrors the colours
 * in a horizontal palette. PixelView reports back through CanvasActionListener: a finished colour
 * ticks its swatch, a new selection moves the palette, touches drive the background particles, and
 * a finished picture grants hints and opens the completed dialog. Hints are a count in default
 * preferences, spent by useHint and shown by refreshHintView. The three ads are created in
 * initViews and let go in releaseResources.
 */
package com.nortenex.color.by.number.pixelart.screens.drawing

import a.f.b.a.a.AdListener
import a.f.b.a.a.e_2
import a.f.b.a.a.f
import a.f.b.a.a.h
import a.f.b.a.a.k
import a.f.b.a.e.a.qg
import a.f.b.a.e.a.ui2
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.effect.PulseAnimation
import app.animation.effect.RotateWobbleAnimation
import app.animation.effect.ScaleAnimation
import app.animation.effect.ShakeAnimation
import app.animation.effect.TiltAnimation
import app.animation.effect.WobbleAnimation
import app.callback.AdsListener
import app.drawing.ui.CanvasActionListener
import app.drawing.ui.ColorPickerAdapter
import app.drawing.ui.DismissDialogListener
import app.drawing.ui.HintDialogClickListener
import app.drawing.ui.HintRewardAction
import app.drawing.ui.LoadInterstitialAction
import app.drawing.ui.ShowBannerAdAction
import app.drawing.ui.StartActivityAction
import app.fragments.CompletedDialogFragment
import app.fragments.RateAppDialog
import app.grid.Mosaic
import app.screen.BaseActivity
import app.screen.ScreenConfig
import app.wallpaper.PixelGrouper
import com.nortenex.color.by.number.pixelart.MyApplication
import com.nortenex.color.by.number.pixelart.coloringbook.R
import com.nortenex.color.by.number.pixelart.music.PixelView
import com.nortenex.color.by.number.pixelart.screens.share.ShareActivity

/**
 * The drawing screen: one picture in PixelView with its numbered palette below. Progress is kept
 * as PixelView saves it, under the picture's name.
 */
class FullScreenActivity : BaseActivity(), CanvasActionListener {

    /**
     * Catalog key such as "lock/animals/animals_1.lock". It is looked up with findItem and passed
     * on as the share screen's "pos" extra and as the completed dialog's "path" argument.
     */
    private var imagePath = ""
    private var mosaic: Mosaic? = null
    private var colorAdapter: ColorPickerAdapter? = null

    /** Told when the rewarded Ad grants its reward (onStart) and when it closes (onStop) */
    @JvmField var adCallback: AdsListener? = null

    /** Set when an interstitial failed to load, so the next one is requested again */
    @JvmField var adPending = false

    @JvmField var showBanner = false
    @JvmField var bannerAd: ViewGroup? = null

    private var interstitialAd: k? = null
    private var rewardedAd: a.f.b.a.a.b0.b_2? = null
    /**
     * Set by the rewarded listener's E0 and read by its r0, so adCallback.onStop only follows an
     * onStart for the same ad; each new ad starts from false.
     */
    private var rewarded = false

    override fun createConfig() = ScreenConfig({ R.layout.activity_full_screen }, { false })

    override fun handleArguments(args: Bundle?) {
        // A null bundle, a missing key or a null value all end as "", never null.
        imagePath = args?.getString(EXTRA_PATH, "") ?: ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_PATH, imagePath)
    }

    override fun initViews() {
        val loader = (application as MyApplication).wallpaperLoader
        // The catalog lives in the Application, and this screen may be the first to need it, so it
        // loads the catalog itself; isIdle keeps a load from being started twice.
        if (loader.isIdle()) {
            loader.loadAll(this)
        }
        val picture = loader.findItem(imagePath)
        // An unknown path closes the screen before any view or ad is set up, which leaves mosaic,
        // colorAdapter and all three ad fields null; the lifecycle overrides below reach the ads
        // only through ?. calls.
        if (picture == null) {
            finish()
            return
        }
        // load fills sourceGrid, savedGrid and colorGrid, which setupPixelView dereferences with
        // !!, so load must run first.
        picture.load(this)
        mosaic = picture
        setupPixelView(findViewById(R.id.pixel_view), picture)
        refreshHintView(this)

        bannerAd = h(this).apply {
            setAdUnitId("<BANNER_AD_UNIT_ID>")
            setAdSize(f.f)
            setAdListener(ShowBannerAdAction(this@FullScreenActivity))
            b(e_2.a_2().a())
        }
        interstitialAd = k(this).apply {
            d("<INTERSTITIAL_AD_UNIT_ID>")
            c(LoadInterstitialAction(this@FullScreenActivity))
        }
        loadInterstitial()
        setupRewardedAd()
    }

    /** Fits the picture's grids, cells and palette into PixelView and the colour list. */
    private fun setupPixelView(pixelView: PixelView, picture: Mosaic) {
        // Grids are indexed [x][y] with x running over rows, so rows give the bitmap width. In the
        // catalog test's grouping case, grid {{2, 0, 5}, {opaque, 2, 5}} has 2 rows, and colour 2
        // sits at x=0,y=0 and at x=1,y=1.
        val source = picture.sourceGrid!!
        val saved = picture.savedGrid!!
        val width = source.rows
        val height = source.columns
        // Groups leave out 0 cells and come in descending signed int order, so an opaque colour
        // such as 0xFF102030, which is negative as an int, sorts after 5 and 2. Palette positions
        // are these list indexes.
        val colors = PixelGrouper.groupPixels(source)
        pixelView.gridW = width
        pixelView.gridH = height
        pixelView.gridModel = source
        pixelView.progress = picture
        pixelView.colors = colors
        pixelView.gridRect = RectF()
        // Each cell is one bitmap pixel: bitmap gets the saved fills, backgroundBitmap gets the
        // picture's colours from colorGrid, and overlay starts fully transparent.
        pixelView.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        pixelView.overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        pixelView.backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        pixelView.cellColorIndex = Array(width) { IntArray(height) { -1 } }
        pixelView.cellsRemaining = IntArray(colors.size)
        for (x in 0 until width) {
            for (y in 0 until height) {
                pixelView.backgroundBitmap.setPixel(x, y, picture.colorGrid!!.get(x, y))
                // A saved 0 means the cell is untouched, and the new bitmap stays transparent
                // there. Any other saved value is drawn, whether it is the right colour or a wrong
                // mark such as the 0x32FF0000 mark the load test stores.
                if (saved.get(x, y) != 0) {
                    pixelView.bitmap.setPixel(x, y, saved.get(x, y))
                }
            }
        }
        for (i in colors.indices) {
            for (pixel in colors[i].pixels) {
                // A cell counts as done only when its saved value equals the group colour exactly,
                // so wrong marks stay in cellsRemaining. For example, a group of 3 cells with one
                // correct save ends with 2.
                if (saved.get(pixel.x, pixel.y) != pixel.color) {
                    pixelView.cellColorIndex[pixel.x][pixel.y] = i
                    pixelView.cellsRemaining[i]++
                }
            }
        }
        // Cells are drawn as sharp squares, without bitmap filtering.
        pixelView.paintBackground = Paint()
        pixelView.paintWhite = Paint()
        pixelView.paintBackground.isFilterBitmap = false
        pixelView.paintWhite.isFilterBitmap = false
        pixelView.paintFont = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = false
            color = Color.BLACK
            textAlign = Paint.Align.CENTER
        }
        pixelView.paintFont2 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }
        pixelView.paintGrey = Paint().apply {
            color = Color.LTGRAY
            style = Paint.Style.STROKE
        }
        pixelView.scaleDetector = ScaleGestureDetector(this, pixelView)
        pixelView.gestureScanner = GestureDetector(this, pixelView)
        pixelView.prefs = getSharedPreferences("ads", Context.MODE_PRIVATE)
        // Mosaic.load reads the saved grid back only when its size is stored.
        pixelView.saved = getSharedPreferences(picture.name, Context.MODE_PRIVATE)
        // Each painted cell is stored in this file under an "x_y" key, for example "3_5" for x=3,
        // y=5, which is how the load test writes them.
        pixelView.saved.edit().putInt("width", width).putInt("height", height).apply()
        // This is the total the catalog scores against: with "p_animals_2" at 3 and "pt_animals_2"
        // at 10, the catalog test expects a score of 30.
        pixelView.prefs.edit().putInt("pt_" + picture.name, picture.totalCount).apply()
        // computeScore truncates the percentage but shows any progress as at least 1: 7 of 9 gives
        // 77, and 1 of 200 gives 1.
        pixelView.score = picture.computeScore()
        pixelView.setColorListener(this)

        val adapter = ColorPickerAdapter(this, colors)
        // Colours with nothing left to paint are ticked from the start, so reopening a picture
        // keeps its finished swatches marked.
        for (i in colors.indices) {
            if (pixelView.cellsRemaining[i] == 0) {
                adapter.completedPositions.add(i)
            }
        }
        adapter.listener = ColorPickerAdapter.OnColorClickListener { _, position -> pixelView.selectColor(position) }
        colorAdapter = adapter
        val colorList = findViewById<RecyclerView>(R.id.rv_colors)
        colorList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        colorList.adapter = adapter
        // A finished picture has no count above 0, so indexOfFirst gives -1, and neither PixelView
        // nor the palette gets a selection here.
        val first = pixelView.cellsRemaining.indexOfFirst { it > 0 }
        if (first >= 0) {
            pixelView.selectColor(first)
            adapter.selectedPosition = first
        }
    }

    override fun initListeners() {
        findViewById<View>(R.id.btn_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.btn_hint).setOnClickListener { useHint() }
    }

    /** Uses one hint to bring an unfilled cell of the selected colour into view. */
    private fun useHint() {
        val pixelView = findViewById<PixelView>(R.id.pixel_view)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // 8 is the starting allowance when no count is stored. refreshHintView uses the same
        // default, and the two defaults have to agree.
        val count = prefs.getInt("hint_count", 8)
        if (count <= 0) {
            AlertDialog.Builder(this)
                .setMessage(R.string.hint_dialog_message)
                .setPositiveButton(R.string.hint_dialog_watch, HintDialogClickListener(this))
                .setNegativeButton(R.string.hint_dialog_no, DismissDialogListener.INSTANCE)
                .show()
            return
        }
        // If no colour is selected, or the selected colour has no cell left to paint, the method
        // returns before the count is touched, so no hint is spent.
        if (pixelView.selectedColor == -1) return
        val cell = pixelView.colors[pixelView.selectedColor].pixels
            .firstOrNull { pixelView.cellColorIndex[it.x][it.y] != -1 } ?: return
        prefs.edit().putInt("hint_count", count - 1).apply()
        refreshHintView(this)
        // ox and oy take the cell's grid coordinates. Any running zoom is cancelled first so that
        // only one animator drives zoom, which then moves over 600 ms from its current value to
        // maxZoom - 3.
        pixelView.ox = cell.x.toFloat()
        pixelView.oy = cell.y.toFloat()
        pixelView.zoomAnimator?.cancel()
        pixelView.zoomAnimator = ValueAnimator.ofFloat(pixelView.zoom, pixelView.maxZoom - 3).apply {
            duration = 600
            addUpdateListener(pixelView.zoomUpdateListener)
            start()
        }
    }

    fun findCachedView(id: Int): View? = findViewById(id)

    fun loadInterstitial() {
        // Cleared before the request, so only a failure of this request sets it again through
        // LoadInterstitialAction.
        adPending = false
        interstitialAd?.b(e_2.a_2().a())
    }

    private fun setupRewardedAd() {
        // Every call replaces rewardedAd and requests a new ad. r0 calls this method again, so
        // each r0 leads to a new request, and the listener holds a reference to this activity.
        rewardedAd = ui2.d().a(application)
        rewardedAd!!.C(object : a.f.b.a.a.b0.c_2 {
            override fun D0() {}
            override fun L() {}
            override fun j0(errorCode: Int) {}
            override fun E0(loadedAd: qg) {
                rewarded = true
                adCallback?.onStart()
            }

            override fun r0() {
                if (rewarded) {
                    adCallback?.onStop()
                }
                rewarded = false
                adCallback = null
                setupRewardedAd()
            }

            override fun I() {}
            override fun t0() {}
            override fun u0() {}
        })
        rewardedAd!!.y("<REWARDED_AD_UNIT_ID>", e_2.a_2().a())
    }

    /** Shows the rewarded Ad for adCallback, or says it is not ready yet. */
    fun showRewardedAd() {
        val ad = rewardedAd
        if (ad != null && ad.x()) {
            shouldPauseMusic = false
            ad.B()
        } else {
            Toast.makeText(this, R.string.msg_loading_ads_fail, Toast.LENGTH_SHORT).show()
        }
    }

    /** Opens the share screen for this picture, through the interstitial when one is ready. */
    fun shareArtwork() {
        val intent = Intent(this, ShareActivity::class.java).putExtra("pos", imagePath)
        val ad = interstitialAd
        if (ad != null && ad.a()) {
            ad.c(StartActivityAction(this, intent))
            ad.f()
        } else {
            // A failed earlier load is retried here, on the next share, because adPending is
            // raised only by LoadInterstitialAction's onAdFailedToLoad.
            if (adPending) {
                loadInterstitial()
            }
            shouldPauseMusic = false
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        shouldPauseMusic = false
        val ad = interstitialAd
        if (ad != null && ad.a()) {
            ad.c(object : AdListener() {
                override fun a() {
                    if (!isFinishing) {
                        finish()
                    }
                }
            })
            ad.f()
        } else if (!isFinishing) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        rewardedAd?.z(this)
        (bannerAd as h?)?.d()
    }

    override fun onPause() {
        (bannerAd as h?)?.c()
        rewardedAd?.D(this)
        super.onPause()
    }

    override fun releaseResources() {
        // Listeners are nulled first, before A(this) and a() are called. This drops the references
        // back to this activity held by LoadInterstitialAction and by the rewarded listener.
        interstitialAd?.c(null)
        rewardedAd?.C(null)
        rewardedAd?.A(this)
        (bannerAd as h?)?.setAdListener(null)
        (bannerAd as h?)?.a()
    }

    /** A finished colour is ticked in the palette, with a small effect on its swatch. */
    override fun onBrushSizeChanged(brushSize: Int) {
        // brushSize carries the finished colour's palette index. The tick is stored even when the
        // swatch is off screen, but the effect plays only if the swatch's view is laid out. The
        // effect is picked by index mod 6, so colour 7 gets EFFECTS[1], RotateWobbleAnimation.
        val adapter = colorAdapter ?: return
        adapter.completedPositions.add(brushSize)
        adapter.notifyItemChanged(brushSize)
        val item = findViewById<RecyclerView>(R.id.rv_colors).layoutManager?.findViewByPosition(brushSize) ?: return
        val effect = EFFECTS[brushSize % EFFECTS.size]()
        effect.play(item)
        effect.animatorSet.setDuration(700).start()
    }

    /** Touches over the picture drive the particles of the background view in the cell's colour. */
    override fun onCanvasTouch(event: MotionEvent, position: Int, isCompleted: Boolean) {
        // position is an ARGB colour whose channels go into MyBackgroundView.Settings: 0xFF102030
        // gives red 16, green 32 and blue 48. rawX and rawY are screen coordinates, not view
        // coordinates.
        val background = findViewById<MyBackgroundView>(R.id.background_view)
        MyBackgroundView.Settings.red = Color.red(position)
        MyBackgroundView.Settings.green = Color.green(position)
        MyBackgroundView.Settings.blue = Color.blue(position)
        background.originX = event.rawX.toInt()
        background.originY = event.rawY.toInt()
        background.running = true
        // Particles stay active only while isCompleted is true and the event is not ACTION_UP.
        background.setActive(isCompleted && event.action != MotionEvent.ACTION_UP)
    }

    /** The whole picture is coloured: give its bonus hints, show the completed dialog, then ask for a rating. */
    override fun onPaletteToggled(isExpanded: Boolean) {
        mosaic?.let { HintRewardAction(this, CompletedDialogFragment.bonusFor(it.tileSize)).onStart() }
        val dialog = CompletedDialogFragment()
        dialog.arguments = Bundle().apply { putString("path", imagePath) }
        dialog.show(supportFragmentManager, "completed")
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The rate dialog appears when neither key is stored, and it stops appearing once
        // "rate_rated" is true or "rate_agree" is false.
        if (!prefs.getBoolean("rate_rated", false) && prefs.getBoolean("rate_agree", true)) {
            RateAppDialog().show(supportFragmentManager, "rate")
        }
    }

    override fun onPathSaved(path: String, isCompleted: Boolean) {}

    /** The next colour with cells left is selected in the palette too. */
    override fun onProgressChanged(progress: Int) {
        val adapter = colorAdapter ?: return
        // The old position is kept so that both rows are rebound with the new selection; the
        // scroll then brings the new swatch into view.
        adapter.previousSelected = adapter.selectedPosition
        adapter.selectedPosition = progress
        adapter.notifyItemChanged(adapter.previousSelected)
        adapter.notifyItemChanged(progress)
        findViewById<RecyclerView>(R.id.rv_colors).scrollToPosition(progress)
    }

    override fun onReset() {}

    companion object {
        private const val EXTRA_PATH = "path"

        /**
         * These are constructor references, so every call builds a fresh effect; a palette index
         * picks one by index mod 6.
         */
        private val EFFECTS = arrayOf(::PulseAnimation, ::RotateWobbleAnimation, ::ScaleAnimation,
            ::ShakeAnimation, ::TiltAnimation, ::WobbleAnimation)

        @JvmStatic
        fun createIntent(context: Context, path: String): Intent =
            Intent(context, FullScreenActivity::class.java).putExtra(EXTRA_PATH, path)

        /** Shows the stored hint count ("hint_count", 8 when unset) on the hint button. */
        @JvmStatic
        fun refreshHintView(activity: FullScreenActivity) {
            val count = PreferenceManager.getDefaultSharedPreferences(activity).getInt("hint_count", 8)
            activity.findViewById<TextView>(R.id.tv_hint_count).text = count.toString()
        }
    }
}
