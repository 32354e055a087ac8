/*
 * Reacts to the sound switch changing: it saves the new state under "sound", copies it to the
 * static SoundState flag and posts a StateChangedEvent so EventBus subscribers can respond.
 */
package app.navigation.menu;

import android.content.SharedPreferences;

import app.model.StateChangedEvent;
import app.sound.SoundState;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import org.greenrobot.eventbus.EventBus;

public final class SoundToggleChangeListener implements OnToggledListener {
    public final SharedPreferences preferences;

    @Override
    public final void onSwitched(ToggleableView switchButton, boolean isEnabled) {
        // The preference, the static flag and the event all carry the value reported by the
        // switch.
        this.preferences.edit().putBoolean("sound", isEnabled).apply();
        SoundState.soundEnabled = isEnabled;

        EventBus.getDefault().post(new StateChangedEvent());
    }

    public SoundToggleChangeListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
