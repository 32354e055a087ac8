/*
 * Handles a tap on the sound row itself: it reads the row's switch, stores the inverted state as
 * the sound preference and the static SoundState flag, and posts a StateChangedEvent.
 */
package app.navigation.menu;

import android.content.SharedPreferences;
import android.view.View;

import app.model.StateChangedEvent;
import app.sound.SoundState;
import com.github.angads25.toggle.model.ToggleableView;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;

public final class SoundToggleClickListener implements View.OnClickListener {
    public final NavigationAdapter.NavigationViewHolder holder;
    public final SharedPreferences preferences;

    @Override
    public final void onClick(View view) {
        ToggleableView switchView = this.holder.switchView;
        // A row without a switch throws a NullPointerException here.
        if (switchView == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // The stored value becomes the opposite of the switch's current state
        boolean isSoundEnabled = !switchView.isOn();
        // Example: a switch showing on stores false. This code does not flip the switch widget
        // itself.
        this.preferences.edit().putBoolean("sound", isSoundEnabled).apply();
        SoundState.soundEnabled = isSoundEnabled;

        EventBus.getDefault().post(new StateChangedEvent());
    }

    public SoundToggleClickListener(NavigationAdapter.NavigationViewHolder holder, SharedPreferences preferences) {
        this.holder = holder;
        this.preferences = preferences;
    }
}
