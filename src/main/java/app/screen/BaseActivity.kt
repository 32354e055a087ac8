/*
 * Base activity that runs a fixed setup sequence from a lazily built ScreenConfig and keeps
 * background music in step with visibility. onCreate sets the window flags, inflates the
 * configured layout and registers with EventBus when asked. It then calls handleArguments,
 * initViews, initData and initListeners in that order. onDestroy undoes the registration and calls
 * releaseResources, while onStart and onStop resume and pause music.
 */
package app.screen

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.nortenex.color.by.number.pixelart.MyApplication
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on the first getConfig call, which happens in onCreate, so createConfig runs once per
     * instance.
     */
    protected val configLazy: Lazy<ScreenConfig> = lazy { createConfig() }

    /**
     * Reset to true on every onStart; a subclass can set it to false before leaving so that onStop
     * keeps the music playing.
     */
    @JvmField var shouldPauseMusic: Boolean = true

    fun getConfig(): ScreenConfig = configLazy.value

    abstract fun createConfig(): ScreenConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )

        getConfig().layoutRes().takeIf { it != 0 }?.let {
            setContentView(it)
        }

        if (getConfig().hasEventBus()) {
            EventBus.getDefault().register(this)
        }

        // A restored state bundle takes priority over the launch intent's extras, and either may
        // be null.
        handleArguments(savedInstanceState ?: intent.extras)

        initViews()

        initData()

        initListeners()
    }

    override fun onDestroy() {
        if (getConfig().hasEventBus()) {
            EventBus.getDefault().unregister(this)
        }

        releaseResources()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Khôi phục nhạc background nếu cần
        val app = application as MyApplication
        app.soundManager?.let { soundManager ->
            val pref = PreferenceManager.getDefaultSharedPreferences(this)
            val backgroundMusicAllowed = pref.getBoolean("background_music", true)

            // Acts only when nothing is playing and the stored preference allows music, which it
            // does by default. An existing collection is resumed; otherwise the saved one is
            // loaded.
            if (!soundManager.isPlaying && backgroundMusicAllowed) {
                if (soundManager.currentCollection != null) {
                    soundManager.resume()
                } else {
                    soundManager.loadSavedCollection(this)
                }
            }
        }
        shouldPauseMusic = true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        if (shouldPauseMusic) {
            (application as MyApplication).soundManager?.pause()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    protected open fun handleArguments(args: Bundle?) {

    }

    protected open fun initViews() {

    }

    protected open fun initData() {

    }

    protected open fun initListeners() {

    }

    protected abstract fun releaseResources()

    /**
     * Recursively clears background callbacks and image bitmaps, then empties view groups.
     * AdapterViews are skipped because their children come from an adapter, and removeAllViews
     * throws on them.
     */
    protected fun unbindDrawables(view: View?) {
        if (view == null) return
        if (view.background != null) {
            view.background.callback = null
        }
        if (view is ImageView) {
            view.setImageBitmap(null)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                unbindDrawables(view.getChildAt(i))
            }
            if (view !is AdapterView<*>) {
                view.removeAllViews()
            }
        }
    }
}
