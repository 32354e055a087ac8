/*
 * Row click handler that shows a new SoundDialogFragment on each click, through the adapter
 * activity's fragment manager with the tag "dialog".
 */
package app.navigation.menu;

import android.view.View;

import app.sound.SoundDialogFragment;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final NavigationAdapter adapter;

    @Override
    public final void onClick(View view) {
        SoundDialogFragment dialogFragment = new SoundDialogFragment();
        dialogFragment.show(this.adapter.activity.getSupportFragmentManager(), "dialog");
    }

    public ShowDialogClickListener(NavigationAdapter adapter) {
        this.adapter = adapter;
    }
}
