/*
 * Shows a dialog where the user turns sound effects and background music on or off, sets per-sound
 * volumes and picks a sound collection. onViewCreated finds the app's SoundManager and, only if it
 * exists, wires both lists, the two switches and their labels, then registers with EventBus.
 * onDestroyView undoes the registration and drops the view cache. Every toggle first writes the
 * default SharedPreferences and then posts StateChangedEvent, whose handler re-reads the
 * preferences and resets both switches and the block layer. Picking a collection or turning music
 * on posts ContentChangedEvent, whose handler refills the sound grid and redraws the collection
 * list.
 */
package app.sound;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import app.model.ContentChangedEvent;
import app.model.StateChangedEvent;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.nortenex.color.by.number.pixelart.MyApplication;
import com.nortenex.color.by.number.pixelart.coloringbook.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The host application must be a MyApplication with a non-null soundManager; otherwise the dialog
 * still shows its layout but nothing in it is wired.
 */
public final class SoundDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Maps view ids to the views found by findCachedView. It is created lazily and cleared in
     * onDestroyView, so a recreated view hierarchy is looked up afresh instead of returning stale
     * views.
     */
    public HashMap viewCache;
    /**
     * Created in onViewCreated with an empty list and refilled by onContentChanged. It stays null
     * when no SoundManager was found, and every later update then skips it.
     */
    public SoundAdapter soundAdapter;
    /**
     * Built over the manager's collections list; onContentChanged only calls notifyDataSetChanged,
     * so the adapter redraws from the list it was given.
     */
    public CollectionAdapter collectionAdapter;

    public SoundDialogFragment() {
        new Handler();
    }

    /**
     * Inflates the dialog layout without attaching it to the container, since the fragment
     * attaches the returned view itself. A null inflater fails through the Kotlin null check.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater != null) {
            return layoutInflater.inflate(R.layout.dialog_sound_playing, viewGroup, false);
        }
        Intrinsics.throwNpe("inflater");
        throw null;
    }

    // Unregisters from the event bus and clears the cached views.
    @Override
    public void onDestroyView() {
        // Unregistering here stops event handlers from reaching views that are about to be
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Fits the dialog window into the screen and makes its background transparent.
    @Override
    public void onStart() {
        Window window;
        WindowManager windowManager = null;
        super.onStart();
        Dialog dialog = getDialog();
        // The window manager stays null when there is no dialog or no window; the size point then
        // stays at 0,0.
        if (!(dialog == null || (window = dialog.getWindow()) == null)) {
            windowManager = window.getWindowManager();
        }
        Point point = new Point();
        Display defaultDisplay = windowManager != null ? windowManager.getDefaultDisplay() : null;
        if (defaultDisplay != null) {
            defaultDisplay.getSize(point);
        }
        // If no display was found, both values are 0 and the window below is set to 0 by 0.
        int screenWidth = point.x;
        int screenHeight = point.y;
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dialog_max_width);
        // The height limit is the max dialog height minus the dialog margin. Example: a 1000 px
        // limit, a 40 px margin and a 900 px tall screen give min(960, 900) = 900 px; a 600 px
        // width limit on a 480 px wide screen gives 480 px.
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.dialog_max_height) - getResources().getDimensionPixelSize(R.dimen.margin_dialog);
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window2 = dialog2.getWindow();
            if (window2 != null) {
                window2.setLayout(Math.min(dimensionPixelSize, screenWidth), Math.min(dimensionPixelSize2, screenHeight));
            }
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            Window window3 = dialog3.getWindow();
            if (window3 != null) {
                window3.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        SoundManager soundManager;
        // A null view falls through to the Kotlin null check at the end of the method.
        if (view != null) {
            Activity activity = getActivity();
            Application application = activity != null ? activity.getApplication() : null;
            // Any other application type yields no manager, and then none of the wiring below
            // runs: no adapters, no listeners and no event registration.
            if (!(application instanceof MyApplication)) {
                application = null;
            }
            MyApplication myApplication = (MyApplication) application;
            if (myApplication != null) {
                soundManager = myApplication.soundManager;
            } else {
                soundManager = null;
            }
            final SoundManager manager = soundManager;
            if (manager != null) {
                RecyclerView soundsView = (RecyclerView) findCachedView(R.id.rv_sounds);
                Intrinsics.checkExpressionValueIsNotNull(soundsView, "rv_sounds");
                // Sounds are shown in a three-column grid, collections in a vertical list.
                soundsView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                RecyclerView collectionsView = (RecyclerView) findCachedView(R.id.rv_collections);
                Intrinsics.checkExpressionValueIsNotNull(collectionsView, "rv_collections");
                collectionsView.setLayoutManager(new LinearLayoutManager(getContext()));
                ((TextView) findCachedView(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Closes the dialog.
                        SoundDialogFragment.this.dismiss();
                    }
                });
                Context context = getContext();
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                // This one preferences object is captured by the label listeners and both switch
                // listeners below, so every toggle writes to the default preferences.
                final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef\u2026haredPreferences(context)");
                // Both settings count as on when they were never saved.
                boolean musicOn = defaultSharedPreferences.getBoolean("background_music", true);
                boolean soundOn = defaultSharedPreferences.getBoolean("sound", true);
                View blockView = findCachedView(R.id.layout_block);
                Intrinsics.checkExpressionValueIsNotNull(blockView, "layout_block");
                // 8 and 0 are View.GONE and View.VISIBLE, so the block layer is hidden while music
                // is on and shown while it is off.
                blockView.setVisibility(musicOn ? 8 : 0);
                LabeledSwitch soundSwitch = (LabeledSwitch) findCachedView(R.id.btn_sound_switch);
                Intrinsics.checkExpressionValueIsNotNull(soundSwitch, "btn_sound_switch");
                soundSwitch.setOn(soundOn);
                LabeledSwitch musicSwitch = (LabeledSwitch) findCachedView(R.id.btn_music_switch);
                Intrinsics.checkExpressionValueIsNotNull(musicSwitch, "btn_music_switch");
                musicSwitch.setOn(musicOn);
                // Tapping a label flips its switch and stores the new state.
                ((TextView) findCachedView(R.id.tv_switch_sound)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        LabeledSwitch labeledSwitch = (LabeledSwitch) SoundDialogFragment.this.findCachedView(R.id.btn_sound_switch);
                        Intrinsics.checkExpressionValueIsNotNull(labeledSwitch, "btn_sound_switch");
                        // The new state is computed from the switch but never set on it here. The
                        // posted StateChangedEvent makes onStateChanged re-read the saved
                        // preference and move the switch.
                        boolean on = !labeledSwitch.isOn();
                        defaultSharedPreferences.edit().putBoolean("sound", on).apply();
                        SoundState.soundEnabled = on;
                        EventBus.getDefault().post(new StateChangedEvent());
                    }
                });
                ((TextView) findCachedView(R.id.tv_switch_music)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        SoundManager appManager;
                        LabeledSwitch labeledSwitch = (LabeledSwitch) SoundDialogFragment.this.findCachedView(R.id.btn_music_switch);
                        Intrinsics.checkExpressionValueIsNotNull(labeledSwitch, "btn_music_switch");
                        // Same flow as the music switch listener below, starting from the inverted
                        // switch state instead of the toggled value.
                        boolean on = !labeledSwitch.isOn();
                        defaultSharedPreferences.edit().putBoolean("background_music", on).apply();
                        Application application = null;
                        if (on) {
                            Context context = SoundDialogFragment.this.getContext();
                            if (context != null) {
                                Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                                // Turning music on reloads the saved collection through the
                                // manager captured in onViewCreated and then refreshes both lists.
                                // A detached fragment with a null context throws.
                                manager.loadSavedCollection(context);
                                EventBus.getDefault().post(new ContentChangedEvent());
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            // Turning music off looks the manager up again from the application
                            // and pauses it; if it can no longer be found, nothing is paused.
                            Activity activity = SoundDialogFragment.this.getActivity();
                            if (activity != null) {
                                application = activity.getApplication();
                            }
                            if (!(application instanceof MyApplication)) {
                                application = null;
                            }
                            MyApplication myApplication = (MyApplication) application;
                            if (!(myApplication == null || (appManager = myApplication.soundManager) == null)) {
                                appManager.pause();
                            }
                        }
                        // Posted in both branches, so the switches and the block layer always end
                        // up matching the saved preference.
                        EventBus.getDefault().post(new StateChangedEvent());
                    }
                });
                ((LabeledSwitch) findCachedView(R.id.btn_sound_switch)).setOnToggledListener(new SoundToggleListener(defaultSharedPreferences));
                ((LabeledSwitch) findCachedView(R.id.btn_music_switch)).setOnToggledListener(new OnToggledListener() {
                    @Override
                    public final void onSwitched(ToggleableView toggleableView, boolean on) {
                        SoundManager appManager;
                        // The preference is saved before loading or pausing, so it already holds
                        // the new state when the posted events are handled.
                        defaultSharedPreferences.edit().putBoolean("background_music", on).apply();
                        Application application = null;
                        if (on) {
                            Context context = SoundDialogFragment.this.getContext();
                            if (context != null) {
                                Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                                manager.loadSavedCollection(context);
                                // As the label tap does: refreshes both lists, which stay empty
                                // when the music was off since start.
                                EventBus.getDefault().post(new ContentChangedEvent());
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            Activity activity = SoundDialogFragment.this.getActivity();
                            if (activity != null) {
                                application = activity.getApplication();
                            }
                            if (!(application instanceof MyApplication)) {
                                application = null;
                            }
                            MyApplication myApplication = (MyApplication) application;
                            if (!(myApplication == null || (appManager = myApplication.soundManager) == null)) {
                                appManager.pause();
                            }
                        }
                        EventBus.getDefault().post(new StateChangedEvent());
                    }
                });
                // SoundSelectListener forwards each volume change from the grid to the manager.
                // The adapter starts empty and is filled from the current collection only if there
                // is one with a sound list.
                this.soundAdapter = new SoundAdapter(new ArrayList(), new SoundSelectListener(manager));
                RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_sounds);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_sounds");
                recyclerView.setAdapter(this.soundAdapter);
                SoundCollection soundCollection = manager.currentCollection;
                if (soundCollection != null) {
                    ArrayList<SoundItem> sounds = soundCollection.sounds;
                    if (sounds != null) {
                        SoundAdapter adapter = this.soundAdapter;
                        if (adapter != null) {
                            adapter.updateSounds(sounds);
                        }
                    }
                }

                // Callback for the collection list; it receives the index of the tapped
                // collection.
                final class CollectionSelectListener extends Lambda<Unit> implements Function1<Integer, Unit> {
                    public CollectionSelectListener() {
                        super(1);
                    }

                    @Override
                    public Unit invoke(Integer index) {
                        Context context = SoundDialogFragment.this.getContext();
                        if (context != null) {
                            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                            // The selection goes through the manager, then ContentChangedEvent
                            // makes onContentChanged load the new sounds into the grid and redraw
                            // the collection list. A detached fragment with a null context throws.
                            manager.selectCollection(context, index);
                            EventBus.getDefault().post(new ContentChangedEvent());
                            return Unit.INSTANCE;
                        }
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }

                // The collection adapter receives the manager itself as well as its collection
                // list and the select callback.
                this.collectionAdapter = new CollectionAdapter(manager.collections, manager, new CollectionSelectListener());
                RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.rv_collections);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "rv_collections");
                recyclerView2.setAdapter(this.collectionAdapter);
                // Registered last, so events arrive only once both adapters exist; onDestroyView
                // undoes this.
                EventBus.getDefault().register(this);
                return;
            }
            // Without a manager the method returns and the views stay unwired.
            return;
        }
        Intrinsics.throwNpe("view");
        throw null;
    }

    /**
     * Delivered on the main thread whatever thread posted the event, because it touches the
     * adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onContentChanged(ContentChangedEvent event) {
        SoundManager soundManager = null;
        if (event != null) {
            Activity activity = getActivity();
            Application application = activity != null ? activity.getApplication() : null;
            if (!(application instanceof MyApplication)) {
                application = null;
            }
            MyApplication myApplication = (MyApplication) application;
            if (myApplication != null) {
                soundManager = myApplication.soundManager;
            }
            // Without a manager nothing is refreshed; without a current collection only the
            // collection list is redrawn.
            if (soundManager != null) {
                SoundCollection soundCollection = soundManager.currentCollection;
                if (soundCollection != null) {
                    ArrayList<SoundItem> sounds = soundCollection.sounds;
                    if (sounds != null) {
                        SoundAdapter soundAdapter2 = this.soundAdapter;
                        if (soundAdapter2 != null) {
                            soundAdapter2.updateSounds(sounds);
                        }
                    }
                }
                RecyclerView.Adapter adapter = this.collectionAdapter;
                if (adapter != null) {
                    // Tells the collection list that its data changed.
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            Intrinsics.throwNpe("event");
            throw null;
        }
    }

    /**
     * Runs on the main thread after any toggle and syncs both switches and the block layer with
     * the saved preferences, just as onViewCreated sets them at first. The fragment must be
     * attached, because a null context throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onStateChanged(StateChangedEvent event) {
        if (event != null) {
            Context context = getContext();
            if (context != null) {
                Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef\u2026haredPreferences(context)");
                boolean musicOn = defaultSharedPreferences.getBoolean("background_music", true);
                boolean soundOn = defaultSharedPreferences.getBoolean("sound", true);
                View blockView = findCachedView(R.id.layout_block);
                Intrinsics.checkExpressionValueIsNotNull(blockView, "layout_block");
                blockView.setVisibility(musicOn ? 8 : 0);
                LabeledSwitch soundSwitch = (LabeledSwitch) findCachedView(R.id.btn_sound_switch);
                Intrinsics.checkExpressionValueIsNotNull(soundSwitch, "btn_sound_switch");
                soundSwitch.setOn(soundOn);
                LabeledSwitch musicSwitch = (LabeledSwitch) findCachedView(R.id.btn_music_switch);
                Intrinsics.checkExpressionValueIsNotNull(musicSwitch, "btn_music_switch");
                musicSwitch.setOn(musicOn);
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe("event");
        throw null;
    }

    // Finds a view of the fragment's layout by id, caching the result.
    public View findCachedView(int i) {
        // Returns null before the view exists or after it is gone, and caches nothing in that
        // case. A view that was found stays cached until onDestroyView clears the map.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // An id missing from the layout caches null, and that null is treated as a miss, so the id
        // is looked up again on every call.
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Adapts the sound grid's callback: each call hands a volume and its item to
     * SoundManager.setSoundVolume. super(2) gives the Kotlin lambda arity of two.
     */
    public static final class SoundSelectListener extends Lambda<Unit> implements Function2<Integer, SoundItem, Unit> {
        public final SoundManager soundManager;

        public SoundSelectListener(SoundManager soundManager) {
            super(2);
            this.soundManager = soundManager;
        }

        @Override
        public Unit invoke(Integer volume, SoundItem soundItem) {
            // A null item fails through the Kotlin null check before the manager is called.
            if (soundItem != null) {
                this.soundManager.setSoundVolume(volume, soundItem);
                return Unit.INSTANCE;
            }
            Intrinsics.throwNpe("soundItem");
            throw null;
        }
    }

    /**
     * Listener for the sound switch itself. It saves the new state, copies it into
     * SoundState.soundEnabled and posts StateChangedEvent so the dialog re-syncs, the same steps
     * as a tap on the sound label.
     */
    public static final class SoundToggleListener implements OnToggledListener {
        public final SharedPreferences preferences;

        public SoundToggleListener(SharedPreferences sharedPreferences) {
            this.preferences = sharedPreferences;
        }

        @Override
        public final void onSwitched(ToggleableView toggleableView, boolean on) {
            this.preferences.edit().putBoolean("sound", on).apply();
            SoundState.soundEnabled = on;
            EventBus.getDefault().post(new StateChangedEvent());
        }
    }
}
