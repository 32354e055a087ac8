package app.navigation.menu;

import android.content.SharedPreferences;

import app.model.SoundChangedEvent;
import app.sound.SoundState;

/**
 * Switch path for the sound setting. It uses the same key and writes as the row-tap path, so the
 * two must stay in step.
 */
public final class SoundToggleChangeListener implements a.e.a.a.d.a_2 {
    public final SharedPreferences preferences;

    @Override
    public final void a(a.e.a.a.e.a_2 switchButton, boolean isEnabled) {
        // Takes the state straight from the callback's flag.
        this.preferences.edit().putBoolean("sound", isEnabled).apply();
        SoundState.soundEnabled = isEnabled;

        e.b.a.c_2.b().f(new SoundChangedEvent());
    }

    public SoundToggleChangeListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
