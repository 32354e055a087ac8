package app.navigation.menu;

import android.content.SharedPreferences;
import android.view.View;

import app.model.SoundChangedEvent;
import app.sound.SoundState;

/**
 * Row-tap handler for the sound setting. It writes the preference and SoundState; the switch
 * itself is not touched here.
 */
public final class SoundToggleClickListener implements View.OnClickListener {
    public final NavigationAdapter.NavigationViewHolder holder;
    public final SharedPreferences preferences;

    @Override
    public final void onClick(View view) {
        // Read at click time, so it reflects the holder's current binding.
        a.e.a.a.e.a_2 switchView = this.holder.switchView;
        if (switchView == null) {
            d.h.b.a_2.d();
            throw null;
        }

        // The stored value becomes the opposite of the switch's current state
        boolean isSoundEnabled = !switchView.d;
        this.preferences.edit().putBoolean("sound", isSoundEnabled).apply();
        // Both writes happen before the event is posted, so receivers see the new value.
        SoundState.soundEnabled = isSoundEnabled;

        e.b.a.c_2.b().f(new SoundChangedEvent());
    }

    public SoundToggleClickListener(NavigationAdapter.NavigationViewHolder holder, SharedPreferences preferences) {
        this.holder = holder;
        this.preferences = preferences;
    }
}
