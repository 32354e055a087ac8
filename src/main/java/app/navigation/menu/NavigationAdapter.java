/*
 * Builds the navigation menu list: a header row, then two switch rows for sound and music, then
 * plain rows for the remaining menu entries. Icons and titles come from MenuData arrays indexed by
 * position − 1, because the header takes position 0. Row clicks and switch toggles go to small
 * listener classes that write SharedPreferences, update the static sound flag, post events or open
 * dialogs and screens. Switch rows read their starting state from the default preferences on every
 * bind.
 */
package app.navigation.menu;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.MenuData;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.nortenex.color.by.number.pixelart.MainActivity;
import com.nortenex.color.by.number.pixelart.coloringbook.R;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder> {
    public final MainActivity activity;

    /**
     * Caches the row's views; any view a layout lacks comes back null from findViewById, which is
     * why the binds check these fields.
     */
    public static final class NavigationViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public ImageView icon;
        public TextView label;
        public LabeledSwitch switchView;
        /**
         * Kept so binding can tell the header, switch rows and plain rows apart without
         * recomputing from the position.
         */
        public final int viewType;

        public NavigationViewHolder(View itemView, int viewType) {
            super(itemView);
            if (itemView == null) {
                Intrinsics.throwNpe("itemView");
                throw null;
            }
            this.viewType = viewType;

            this.itemLayout = itemView.findViewById(R.id.itemLayout);
            this.icon = (ImageView) itemView.findViewById(R.id.navRowIcon);
            this.label = (TextView) itemView.findViewById(R.id.navRowText);
            this.switchView = (LabeledSwitch) itemView.findViewById(R.id.btn_switch);
        }
    }

    // 0: header, 1: switch rows (sound, music), 2: plain items
    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives 0, positions 1 and 2 give 1, and position 4 gives 2.
        return position == 0 ? 0 : position < 3 ? 1 : 2;
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        int res;
        if (parent == null) {
            Intrinsics.throwNpe("parent");
            throw null;
        }

        // Any type other than 0 or 1 falls through to the plain item layout.
        if (viewType == 0) {
            inflater = LayoutInflater.from(parent.getContext());
            res = R.layout.item_navigation_header;
        } else if (viewType == 1) {
            inflater = LayoutInflater.from(parent.getContext());
            res = R.layout.item_navigation_switch;
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            res = R.layout.item_navigation_item;
        }

        View view = inflater.inflate(res, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "navigationView");
        return new NavigationViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, int position) {
        if (holder == null) {
            Intrinsics.throwNpe("holder");
            throw null;
        }

        // The header has no icon or title to fill; other rows take entry position − 1, so position
        // 1 uses index 0.
        if (holder.viewType != 0) {
            if (holder.icon == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            holder.icon.setImageResource(MenuData.menuIcons[position - 1].intValue());
            if (holder.label == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            holder.label.setText(MenuData.menuTitles[position - 1].intValue());
        }

        // Plain rows get a click listener that carries the row position, which picks the action.
        if (holder.viewType == 2) {
            if (holder.itemLayout == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            holder.itemLayout.setOnClickListener(new NavigationItemClickListener(this, position));
        }

        // Position 2 is the music row, with background_music defaulting to on. A row click opens
        // the sound dialog, and switch toggles go to MusicSwitchListener with the same
        // preferences.
        if (position == 2) {
            if (activity == null) {
                Intrinsics.throwNpe("context");
                throw null;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            Intrinsics.checkExpressionValueIsNotNull(prefs, "PreferenceManager.getDef…haredPreferences(context)");

            boolean musicEnabled = prefs.getBoolean("background_music", true);
            // switchView is set only when the layout has btn_switch, so it is guarded here instead
            // of throwing.
            if (holder.switchView != null) {
                holder.switchView.setOn(musicEnabled);
            }

            if (holder.itemLayout == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            holder.itemLayout.setOnClickListener(new ShowDialogClickListener(this));

            if (holder.switchView != null) {
                holder.switchView.setOnToggledListener(new MusicSwitchListener(this, prefs));
            }
        }

        // Position 1 is the sound row, with sound defaulting to on; its preferences come from the
        // row's own context rather than the activity.
        if (position == 1) {
            if (holder.itemLayout == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Context context = holder.itemLayout.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Intrinsics.checkExpressionValueIsNotNull(prefs, "PreferenceManager.getDef…haredPreferences(context)");

            boolean soundEnabled = prefs.getBoolean("sound", true);
            if (holder.switchView != null) {
                holder.switchView.setOn(soundEnabled);
            }

            if (holder.itemLayout == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Tapping the row and flipping the switch both write the sound preference, each
            // through its own listener.
            holder.itemLayout.setOnClickListener(new SoundToggleClickListener(holder, prefs));

            if (holder.switchView != null) {
                holder.switchView.setOnToggledListener(new SoundToggleChangeListener(prefs));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so three titles give four rows.
        return MenuData.menuTitles.length + 1;
    }

    public NavigationAdapter(MainActivity activity) {
        this.activity = activity;
    }
}
