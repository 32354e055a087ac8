/*
 * Click handler for plain navigation rows that picks an action from the position given at bind
 * time. Position 3 opens the privacy policy screen, position 4 shows the tutorial dialog, and any
 * other position does nothing.
 */
package app.navigation.menu;

import android.content.Intent;
import android.view.View;

import com.nortenex.color.by.number.pixelart.MainActivity;
import com.nortenex.color.by.number.pixelart.screens.privacy.PrivacyPolicyActivity;
import tutorial.TutorialDialogFragment;

public final class NavigationItemClickListener implements View.OnClickListener {
    public final NavigationAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        switch (this.position) {
            case 3: {
                MainActivity activity = this.adapter.activity;
                // Cleared before the launch, so it is already false when the new screen pauses
                // MainActivity.
                activity.shouldPauseMusic = false;
                activity.startActivity(new Intent(this.adapter.activity, PrivacyPolicyActivity.class));
                break;
            }
            case 4: {
                new TutorialDialogFragment().show(this.adapter.activity.getSupportFragmentManager(), "tutorial");
                break;
            }
        }
    }

    public NavigationItemClickListener(NavigationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
