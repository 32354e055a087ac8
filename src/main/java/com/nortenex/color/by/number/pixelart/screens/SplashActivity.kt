/*
 * Shows a splash screen with an animated logo while the application's wallpaper loader runs, then
 * opens MainActivity. initViews starts a background load; the loader's LoadedEvent, handled on the
 * main thread, triggers navigation, delayed so the splash lasts at least 3000 ms after the
 * activity was created. isPaused and the shared handler keep navigation from happening while the
 * activity is stopped, and onStart navigates at once if loading has already finished.
 */
package com.nortenex.color.by.number.pixelart.screens

import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import com.nortenex.color.by.number.pixelart.coloringbook.R.id as ViewIds
import app.model.LoadedEvent
import app.screen.BaseActivity
import app.screen.ScreenConfig
import com.bumptech.glide.Glide
import com.nortenex.color.by.number.pixelart.MainActivity
import com.nortenex.color.by.number.pixelart.MyApplication
import com.nortenex.color.by.number.pixelart.coloringbook.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

class SplashActivity : BaseActivity() {
    private val handler = Handler()
    /**
     * Set when the activity object is created, and onLoaded measures the 3000 ms minimum from this
     * value.
     */
    private var startTime = System.currentTimeMillis()
    private var isPaused = false
    override fun initViews() {
        // A new load is started only when isIdle reports true; otherwise no task is launched here.
        if ((application as MyApplication).wallpaperLoader.isIdle()) {
            val t = InitTask(application as MyApplication)
            t.execute(null as Void?)
        }
        Glide.with(this)
                .load("file:///android_asset/logo.gif")
                .into(findViewById<AppCompatImageView>(ViewIds.iv_splash))
    }

    class InitTask(mtApplication: MyApplication) : AsyncTask<Void?, Void?, Void?>() {
        /**
         * Held weakly, so if the reference has been cleared, doInBackground skips the load and
         * returns null.
         */
        val appRef: WeakReference<MyApplication>
        override fun doInBackground(vararg voids: Void?): Void? {
            val context: MyApplication? = appRef.get()
            if (context != null) {
                context.wallpaperLoader.loadAll(context)
            }
            return null
        }

        init {
            appRef = WeakReference<MyApplication>(mtApplication)
        }
    }

    override fun releaseResources() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoaded(vo: LoadedEvent) {
        if (!isPaused) {
            // For example, an event at 1200 ms gives 1800, so navigation is posted 1800 ms later;
            // an event at 3500 ms gives -500, so navigation happens at once.
            val leftTime: Long = 3000 - (System.currentTimeMillis() - startTime)
            Log.d("buggc", "splash: leftTime" + leftTime + " isPause" + isPaused)
            if (leftTime > 0) {
                handler.postDelayed({
                    shouldPauseMusic = false
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                }, leftTime)
            } else {
                shouldPauseMusic = false
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    override fun onStart() {
        Log.d("buggc", "splash: onstart" + shouldPauseMusic)
        isPaused = false
        super.onStart()
        // onLoaded ignores events while isPaused is true, so a load that finished during a stop is
        // picked up here.
        if ((application as MyApplication).wallpaperLoader.loaded) {
            shouldPauseMusic = false
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }

    override fun onStop() {
        Log.d("buggc", "splash: onStop" + shouldPauseMusic)
        isPaused = true
        // Cancels any pending delayed navigation so it cannot start MainActivity while this
        // activity is stopped.
        handler.removeCallbacksAndMessages(null)
        super.onStop()

    }

    override fun createConfig(): ScreenConfig {
        return ScreenConfig({ R.layout.activity_splash }, {
            true
        })
    }
}
