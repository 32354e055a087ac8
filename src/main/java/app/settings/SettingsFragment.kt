/*
 * Builds the settings screen: a sound-effects switch and a background-music switch stored in
 * default shared preferences, a grid of per-sound volume rows and a list of sound collections
 * taken from the application's sound manager, plus buttons for privacy policy, rating, sharing and
 * the tutorial. Switch and list changes write state, then post ContentChangedEvent or
 * StateChangedEvent on EventBus. The fragment's own subscribers react to those events:
 * onStateChanged re-reads the preferences to redraw both switches and the overlay, and
 * onContentChanged refreshes both adapters. The subscription spans onCreateView to onDestroyView,
 * so events are handled only while the view exists.
 */
package app.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.model.ContentChangedEvent
import app.model.StateChangedEvent
import app.screen.BaseFragment
import app.screen.ScreenConfig
import app.sound.CollectionAdapter
import app.sound.SoundAdapter
import app.sound.SoundState
import tutorial.TutorialDialogFragment

import com.github.angads25.toggle.widget.LabeledSwitch
import com.nortenex.color.by.number.pixelart.MainActivity
import com.nortenex.color.by.number.pixelart.MyApplication
import com.nortenex.color.by.number.pixelart.coloringbook.R
import com.nortenex.color.by.number.pixelart.screens.privacy.PrivacyPolicyActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsFragment : BaseFragment() {
    /**
     * Created in setupViews only when the sound manager is available; otherwise both adapters stay
     * null and the event handlers skip them through safe calls.
     */
    private var soundAdapter: SoundAdapter? = null
    private var collectionAdapter: CollectionAdapter? = null

    override fun createConfig(): ScreenConfig {
        return ScreenConfig(
            { R.layout.fragment_setting },
            { true }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView; both handlers reach views through
        // requireView, so they must not run once the view is gone.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContentChanged(event: ContentChangedEvent) {
        // The safe cast yields null when the fragment has no activity or the application is not
        // MyApplication, and then nothing is refreshed.
        val soundManager = (activity?.application as? MyApplication?)?.soundManager
        if (soundManager != null) {
            // The grid gets the current collection's sounds, and the collection list is redrawn
            // whole so it reflects a collection just chosen through selectCollection.
            soundManager.currentCollection?.sounds?.let { sounds ->
                soundAdapter?.updateSounds(sounds)
            }
            collectionAdapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStateChanged(event: StateChangedEvent) {
        // Both keys default to true when never written, so on a fresh install both switches show
        // on and the overlay is hidden.
        val backgroundMusicEntryValue = PreferenceManager.getDefaultSharedPreferences(context!!).getBoolean("background_music", true)
        val soundEntryValue = PreferenceManager.getDefaultSharedPreferences(context!!).getBoolean("sound", true)
        // The block overlay is shown while background music is off
        requireView().findViewById<View>(R.id.layout_block).visibility = if (backgroundMusicEntryValue) View.GONE else View.VISIBLE
        (requireView().findViewById<View>(R.id.btn_sound_switch) as LabeledSwitch).setOn(soundEntryValue)
        (requireView().findViewById<View>(R.id.btn_music_switch) as LabeledSwitch).setOn(backgroundMusicEntryValue)
    }

    /**
     * Without a sound manager only the title is set; the lists, switches and their listeners are
     * left unwired.
     */
    override fun setupViews() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.settings)
        val soundManager = (activity?.application as? MyApplication?)?.soundManager
        if (soundManager != null) {
            val rvSounds = requireView().findViewById<RecyclerView>(R.id.rv_sounds)
            rvSounds.layoutManager = GridLayoutManager(context, 3)

            val rvCollections = requireView().findViewById<RecyclerView>(R.id.rv_collections)
            rvCollections.layoutManager = LinearLayoutManager(context)

            val preferences = PreferenceManager.getDefaultSharedPreferences(context!!)
            val backgroundMusicEntryValue = preferences.getBoolean("background_music", true)
            val soundEntryValue = preferences.getBoolean("sound", true)
            // The block overlay is shown while background music is off
            requireView().findViewById<View>(R.id.layout_block).visibility = if (backgroundMusicEntryValue) View.GONE else View.VISIBLE
            (requireView().findViewById<View>(R.id.btn_sound_switch) as LabeledSwitch).setOn(soundEntryValue)
            (requireView().findViewById<View>(R.id.btn_music_switch) as LabeledSwitch).setOn(backgroundMusicEntryValue)
            // The label flips the sound setting without touching the switch directly: it stores
            // the inverse of the switch's current isOn, and the posted StateChangedEvent makes
            // onStateChanged call setOn with that stored value. Example: the switch is on, so
            // false is saved, SoundState.soundEnabled becomes false, and the redraw turns the
            // switch off.
            requireView().findViewById<TextView>(R.id.tv_switch_sound).setOnClickListener {
                (requireView().findViewById<View>(R.id.btn_sound_switch) as LabeledSwitch).apply {
                    preferences.edit().putBoolean("sound", !isOn).apply()
                    SoundState.soundEnabled = !isOn
                    EventBus.getDefault().post(StateChangedEvent())
                }
            }

            // isOn is still the old state here, so !isOn is the new one: turning music on reloads
            // the saved collection and posts ContentChangedEvent to refill the grid, and turning
            // it off pauses the sound manager.
            requireView().findViewById<TextView>(R.id.tv_switch_music).setOnClickListener {
                (requireView().findViewById<View>(R.id.btn_music_switch) as LabeledSwitch).apply {
                    preferences.edit().putBoolean("background_music", !isOn).apply()
                    if (!isOn) {
                        soundManager.loadSavedCollection(this@SettingsFragment.context!!)
                        EventBus.getDefault().post(ContentChangedEvent())
                    } else (activity?.application as? MyApplication?)?.soundManager?.pause()
                    EventBus.getDefault().post(StateChangedEvent())
                }
            }

            (requireView().findViewById<View>(R.id.btn_sound_switch) as LabeledSwitch).setOnToggledListener { _, isOn ->
                preferences.edit().putBoolean("sound", isOn).apply()
                // Unlike the label handlers, isOn here is already the new state reported by the
                // switch, so it is stored without inversion.
                SoundState.soundEnabled = isOn
                EventBus.getDefault().post(StateChangedEvent())
            }
            (requireView().findViewById<View>(R.id.btn_music_switch) as LabeledSwitch).setOnToggledListener { _, isOn ->
                preferences.edit().putBoolean("background_music", isOn).apply()
                // The collection is loaded before ContentChangedEvent is posted, so
                // onContentChanged reads the freshly loaded current collection.
                if (isOn) {
                    soundManager.loadSavedCollection(context!!)
                    EventBus.getDefault().post(ContentChangedEvent())
                } else {
                    (activity?.application as? MyApplication?)?.soundManager?.pause()
                }
                // Posted in both branches so the overlay and both switches follow the stored music
                // value.
                EventBus.getDefault().post(StateChangedEvent())
            }

            // Starts empty and is filled just below; each volume change from a row is forwarded to
            // the sound manager for that sound.
            soundAdapter = SoundAdapter(arrayListOf(), { volume, sound ->
                soundManager.setSoundVolume(volume, sound)
            })
            rvSounds.adapter = soundAdapter
            soundManager.currentCollection?.sounds?.let { sounds ->
                soundAdapter?.updateSounds(sounds)
            }
            // Tapping a row selects that collection, and the ContentChangedEvent that follows
            // refreshes both the grid and this list.
            collectionAdapter = CollectionAdapter(soundManager.collections, soundManager) { position ->
                soundManager.selectCollection(context!!, position)
                EventBus.getDefault().post(ContentChangedEvent())
            }
            rvCollections.adapter = collectionAdapter
        }
    }

    override fun setupListeners() {
        // Requires the host activity to be MainActivity, whose drawer this toggles.
        requireView().findViewById<AppCompatImageView>(R.id.btn_navigation).setOnClickListener {
            (activity as MainActivity).toggleDrawer()
        }

        requireView().findViewById<FrameLayout>(R.id.btn_privacy_policy).setOnClickListener {
            (activity as MainActivity).shouldPauseMusic = false
            val intent = Intent(context!!, PrivacyPolicyActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<FrameLayout>(R.id.btn_rate_app).setOnClickListener {
            // The market scheme targets an installed store app; the catch below switches to a web
            // link when no activity can handle it.
            var uri = Uri.parse("market://details?id=" + context!!.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // This flag is written before the launch, so it is stored as false whether or not the
            // store opens.
            context!!.getSharedPreferences("android_rate_pref_file", 0).edit().putBoolean("android_rate_is_agree_show_dialog", false).apply()
            // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK open it in a separate task.
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                // No store app installed, fall back to the browser
                uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context!!.packageName)
                // The web fallback is started without the flags added above.
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }

        requireView().findViewById<FrameLayout>(R.id.btn_share_app).setOnClickListener {
            try {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"

                val shareTitle: String = getString(R.string.app_name_display)
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle)

                // The shared text becomes the recommendation message, a newline, the store link, a
                // space and two newlines, for example "msg\nlink \n\n".
                var text = getString(R.string.msg_recommend) + "\n"
                val shareBody = "https://play.google.com/store/apps/details?id=${context!!.packageName}"
                text += "$shareBody \n\n"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
                // Any exception while building or starting the chooser is caught and only printed,
                // so the tap then does nothing visible.
                startActivity(Intent.createChooser(sharingIntent, "choose one"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        requireView().findViewById<FrameLayout>(R.id.btn_tutorial).setOnClickListener {
            TutorialDialogFragment().show(fragmentManager!!, "tutorial")
        }
    }

    /**
     * Nothing to release here; the EventBus subscription is ended in onDestroyView.
     */
    override fun onReleaseResources() {
    }

    override fun onClearViews() {
    }
}
