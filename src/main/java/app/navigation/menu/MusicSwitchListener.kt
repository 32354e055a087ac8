/*
 * Saves the background-music switch state and starts or pauses playback to match, through the
 * application's sound manager. It then posts a state change on the default EventBus so subscribers
 * can refresh.
 */
package app.navigation.menu

import android.content.SharedPreferences
import app.model.ContentChangedEvent
import app.model.StateChangedEvent
import com.github.angads25.toggle.interfaces.OnToggledListener
import com.github.angads25.toggle.model.ToggleableView
import com.nortenex.color.by.number.pixelart.MyApplication
import org.greenrobot.eventbus.EventBus

class MusicSwitchListener(
    private val host: NavigationAdapter,
    private val prefs: SharedPreferences
) : OnToggledListener {

    override fun onSwitched(switchView: ToggleableView?, enabled: Boolean) {
        // Saved under the same key that BaseActivity.onStart reads to decide whether to resume
        // music, so the choice lasts across restarts.
        prefs.edit().putBoolean("background_music", enabled).apply()

        if (enabled) {
            val soundManager = (host.activity.application as MyApplication).soundManager
            soundManager?.loadSavedCollection(host.activity)
            // Refreshes the collection and volume lists (Settings), empty while nothing was loaded.
            EventBus.getDefault().post(ContentChangedEvent())
        } else {
            val soundManager = (host.activity.application as MyApplication).soundManager
            soundManager?.pause()
        }

        EventBus.getDefault().post(StateChangedEvent())
    }
}
