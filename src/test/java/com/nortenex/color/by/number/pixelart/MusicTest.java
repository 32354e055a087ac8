/*
 * Robolectric tests for the app's background music and sound switches, run through the real
 * screens and through SoundManager and SoundPlayer directly. Before each test, every asset under
 * sound/ is registered as a 10 s clip and the touch, success and complete raw sounds as 300 ms
 * clips. A file-descriptor transform makes asset sources comparable by path, so helpers can read
 * which paths the manager's players are sounding. The "jobs" tests click real views (the Settings
 * tab, the sound dialog, drawer rows, the drawing grid), then check the players' shadow states,
 * the stored preferences and SoundState. The "rules" tests pin the volume curve, cross-fade
 * timing, pause, resume and stop, per-collection volume keys and SoundItem copying.
 */
package com.nortenex.color.by.number.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import app.ads.AdIntentCallback;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.sound.SoundDialogFragment;
import app.sound.SoundItem;
import app.sound.SoundManager;
import app.sound.SoundPlayer;
import app.sound.SoundState;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.nortenex.color.by.number.pixelart.coloringbook.R;
import com.nortenex.color.by.number.pixelart.music.PixelView;
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;
import com.nortenex.color.by.number.pixelart.screens.privacy.PrivacyPolicyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Background music (SoundManager, SoundPlayer) and the sound switches, driven from the screens
 * that hold them: Settings tab, sound dialog, drawer rows, drawing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Tolerance for float volume checks; the expected volumes below are written to four decimals,
     * so a gap of 1e-4 still passes.
     */
    private static final float EPS = 1e-4f;

    /**
     * Start offset of each sound asset inside the resource apk, mapped to its path. registerMedia
     * fills it, the descriptor transform reads it, and playing() walks its values.
     */
    private final Map<Long, String> assetByOffset = new HashMap<>();

    /**
     * The players open assets with openFd and setDataSource(fd, offset, length). Robolectric keys
     * such a source as fd.toString() + offset, and the fd object differs on every openFd, so the
     * key is made the asset path (found by its offset in the resource apk). Every sound lasts 10 s.
     */
    @Before
    public void registerMedia() throws Exception {
        // Open each asset once only to learn its start offset. Closing the descriptor right away
        // is fine because the key kept is the offset, not the descriptor.
        for (String name : app().getAssets().list("sound")) {
            AssetFileDescriptor fd = app().getAssets().openFd("sound/" + name);
            assetByOffset.put(fd.getStartOffset(), "sound/" + name);
            fd.close();
            // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, so a prepare
            // finishes at once and a cross-fade of 2000 falls due at 8000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("sound/" + name), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // Any descriptor whose offset matches a registered asset is keyed by that asset's path. An
        // unknown offset gets the key "fd" plus the offset, which has no registered media.
        DataSource.setFileDescriptorTransform((fd, offset) -> assetByOffset.getOrDefault(offset, "fd" + offset));
        // The drawing-screen sounds are loaded by resource URI, not from assets, so they are
        // registered under their android.resource URIs with a 300 ms length.
        for (int res : new int[] {R.raw.touch, R.raw.success, R.raw.complete}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + res),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        // Process-wide players of the drawing screen; a previous test's players belong to another app.
        SoundState.playerOne = null;
        SoundState.playerTwo = null;
        SoundState.playerThree = null;
    }

    @After
    public void resetDataSourceKeys() {
        // Clears the descriptor transform, so the next test's registerMedia starts from plain
        // keys.
        DataSource.reset();
    }

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    public void savedCollectionPlaysOnStartPausesWhenAppIsLeftAndResumesOnReturn() {
        // Stored before setup so the app starts with collection 4 already selected.
        prefs().edit().putInt("sound_collection", 4).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(manager().isPlaying());
        // playing() lists paths in player order, so this also checks which player took which
        // sound.
        assertEquals(Arrays.asList("sound/car.ogg", "sound/rain_on_window.ogg", "sound/thunder_crack.ogg"), playing());
        // Collection 4's defaults: 40, 35, 45 on the 0..50 slider.
        assertEquals(0.4114f, volume(0), EPS);
        assertEquals(0.3078f, volume(1), EPS);
        assertEquals(0.5886f, volume(2), EPS);
        List<MediaPlayer> players = mediaPlayers();

        main.pause().stop();  // Home pressed: shouldPauseMusic is still true
        assertFalse(manager().isPlaying());
        for (MediaPlayer mp : players) {
            assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp).getState());
        }

        main.restart().start().resume();
        idle();
        assertTrue(manager().isPlaying());
        // Compares the list element by element with the list taken before pausing, so a reload
        // that made new MediaPlayer objects would fail here.
        assertEquals(players, mediaPlayers());  // the same players resumed, not reloaded
        assertEquals(3, playing().size());
    }

    @Test
    public void movingToAnotherScreenOfTheAppAndBackKeepsMusicPlaying() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<MediaPlayer> players = mediaPlayers();
        settings(main.get()).findViewById(R.id.btn_privacy_policy).performClick();
        // The click only queues the intent. The calls below replay Android's order for such a
        // move: the caller pauses, the new screen is set up, and then the caller stops.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<PrivacyPolicyActivity> privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup();
        main.stop();
        idle();
        assertTrue(manager().isPlaying());
        assertEquals(3, playing().size());

        // Back on the privacy screen finishes it. The same order is then replayed in reverse: it
        // pauses, main comes back to the front, and then it is stopped and destroyed.
        privacy.get().findViewById(R.id.btn_back).performClick();
        assertTrue(privacy.get().isFinishing());
        privacy.pause();
        main.restart().start().resume();
        privacy.stop().destroy();
        idle();
        assertTrue(manager().isPlaying());
        assertEquals(players, mediaPlayers());
        assertEquals(3, playing().size());
    }

    @Test
    public void openingAPictureThroughTheInterstitialKeepsMusicPlaying() throws Exception {
        TestSupport.loadCatalog();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the clock 100 ms before the ad object is checked.
        idleFor(100);
        assertTrue(main.get().interstitialAd.a());
        Intent open = FullScreenActivity.createIntent(main.get(), "lock/animals/animals_1.lock");
        main.get().interstitialAd.c(new AdIntentCallback(main.get(), open));
        main.get().interstitialAd.f();
        // The intent passed to the callback must be the one started, so the picture opens after
        // the interstitial.
        assertEquals(open, shadowOf(main.get()).getNextStartedActivity());
        // Same lifecycle order as a plain screen change; the music must survive main stopping
        // while the drawing screen is in front.
        main.pause();
        Robolectric.buildActivity(FullScreenActivity.class, open).setup();
        main.stop();
        idle();
        assertTrue(manager().isPlaying());
        assertEquals(3, playing().size());
    }

    @Test
    public void choosingACollectionInSettingsOrTheDialogSwitchesMusicAndIsRemembered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View settings = settings(main);
        RecyclerView collections = settings.findViewById(R.id.rv_collections);
        // Tapping a row's title selects that row's collection; position 3 is collection 3.
        row(collections, 3).findViewById(R.id.tv_title).performClick();
        idle();
        assertEquals(Arrays.asList("sound/b3.ogg", "sound/car.ogg", "sound/rain_on_window.ogg"), playing());
        assertEquals(3, prefs().getInt("sound_collection", -1));
        assertEquals(3, manager().selectedIndex);
        // The Settings volume sliders now show collection 3's sounds (25, 45, 35).
        RecyclerView sliders = settings.findViewById(R.id.rv_sounds);
        // Collection 3 lists b3, car, rain_on_window, so slider 1 is car at its default of 45.
        assertEquals(45, ((SeekBar) row(sliders, 1).findViewById(R.id.sb_volume)).getProgress());

        // The dialog's own lists are checked after a selection made there, apart from the Settings
        // lists.
        View dialog = openSoundDialog(main).getView();
        row((RecyclerView) dialog.findViewById(R.id.rv_collections), 2).findViewById(R.id.tv_title).performClick();
        idle();
        assertEquals(Arrays.asList("sound/b2.ogg", "sound/heavy_rain.ogg", "sound/thunder_crack.ogg"), playing());
        assertEquals(2, prefs().getInt("sound_collection", -1));
        // Collection 2 lists b2, heavy_rain, thunder_crack; slider 1 shows heavy_rain at 30.
        assertEquals(30, ((SeekBar) row((RecyclerView) dialog.findViewById(R.id.rv_sounds), 1).findViewById(R.id.sb_volume)).getProgress());
    }

    @Test
    public void volumeSliderChangesItsPlayerAndIsRememberedForTheCollection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView settingsSliders = settings(main).findViewById(R.id.rv_sounds);
        // Collection 0 is the default, so slider 1 is heavy_rain. Value 20 gives 1 - ln30/ln50 =
        // 0.1306.
        drag(row(settingsSliders, 1), 20);
        assertEquals(0.1306f, volume(1), EPS);
        // The key is the collection id followed by the sound path, here "0" plus
        // "sound/heavy_rain.ogg".
        assertEquals(20, prefs().getInt("0sound/heavy_rain.ogg", -1));

        RecyclerView dialogSliders = openSoundDialog(main).getView().findViewById(R.id.rv_sounds);
        // Slider 2 of collection 0 is bird; 10 gives 1 - ln40/ln50 = 0.0570.
        drag(row(dialogSliders, 2), 10);
        assertEquals(0.0570f, volume(2), EPS);
        assertEquals(10, prefs().getInt("0sound/bird.ogg", -1));
        // Sliders set from code while binding report fromUser false and store nothing.
        assertFalse(prefs().contains("0sound/b4.ogg"));

        // Next start of the app reads them back.
        SoundManager next = new SoundManager(app());
        // A fresh SoundManager reads the stored volumes while it is built, so no screen needs to
        // be open.
        assertEquals(20, next.collections.get(0).sounds.get(1).volume);
        assertEquals(10, next.collections.get(0).sounds.get(2).volume);
    }

    @Test
    public void musicSwitchInSettingsDialogAndDrawerStartsOrPausesMusicAndIsStored() {
        // Music is off from the first start, so no players sound and the block overlay shows.
        prefs().edit().putBoolean("background_music", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View settings = settings(main);
        assertFalse(manager().isPlaying());
        assertEquals(0, playing().size());
        // layout_block is visible exactly while music is off; the checks below flip it both ways.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_block).getVisibility());

        // Dialog: the switch turns it on (collection 0, the default), the label turns it off.
        View dialog = openSoundDialog(main).getView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_block).getVisibility());
        // Turning music on from the dialog starts collection 0: b4, heavy_rain and bird.
        dialog.findViewById(R.id.btn_music_switch).performClick();
        idle();
        assertMusic(true);
        assertEquals(Arrays.asList("sound/b4.ogg", "sound/heavy_rain.ogg", "sound/bird.ogg"), playing());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_block).getVisibility());
        // While music is on, the dialog's slider list has one row per sound of the collection.
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_sounds)).getAdapter().getItemCount());
        // The text label beside the switch toggles it as well; here it turns music off.
        dialog.findViewById(R.id.tv_switch_music).performClick();
        idle();
        assertMusic(false);
        assertFalse(((LabeledSwitch) dialog.findViewById(R.id.btn_music_switch)).isOn());
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();

        // Settings: the switch and the label.
        settings.findViewById(R.id.btn_music_switch).performClick();
        idle();
        assertMusic(true);
        assertEquals(View.GONE, settings.findViewById(R.id.layout_block).getVisibility());
        settings.findViewById(R.id.tv_switch_music).performClick();
        idle();
        assertMusic(false);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_block).getVisibility());

        // Drawer row switch; the row shows the stored state.
        RecyclerView drawer = main.findViewById(R.id.rv_navigation);
        // Drawer row 2 holds the music switch; row 1 holds the sound switch.
        row(drawer, 2).findViewById(R.id.btn_switch).performClick();
        idle();
        assertMusic(true);
        // The Settings switch follows a change made in the drawer.
        assertTrue(((LabeledSwitch) settings.findViewById(R.id.btn_music_switch)).isOn());
        row(drawer, 2).findViewById(R.id.btn_switch).performClick();
        idle();
        assertMusic(false);
        assertFalse(((LabeledSwitch) row(drawer, 2).findViewById(R.id.btn_switch)).isOn());
    }

    @Test
    public void musicTurnedOnInTheDrawerAfterStartingOffFillsTheSettingsLists() {
        // Starting with music off leaves the Settings slider list empty until music is turned on.
        prefs().edit().putBoolean("background_music", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sliders = settings(main).findViewById(R.id.rv_sounds);
        assertEquals(0, sliders.getAdapter().getItemCount());
        row((RecyclerView) main.findViewById(R.id.rv_navigation), 2).findViewById(R.id.btn_switch).performClick();
        idle();
        assertMusic(true);
        // After the drawer turns music on, the same adapter now holds the three sounds.
        assertEquals(3, sliders.getAdapter().getItemCount());
    }

    @Test
    public void soundSwitchInSettingsDialogAndDrawerIsStoredAndSilencesTheDrawingScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View settings = settings(main);
        // Sound starts on, since the "sound" key is unset, so this first click turns it off.
        settings.findViewById(R.id.btn_sound_switch).performClick();
        idle();
        assertSound(false);
        settings.findViewById(R.id.tv_switch_sound).performClick();
        idle();
        assertSound(true);
        assertTrue(((LabeledSwitch) settings.findViewById(R.id.btn_sound_switch)).isOn());

        RecyclerView drawer = main.findViewById(R.id.rv_navigation);
        row(drawer, 1).findViewById(R.id.btn_switch).performClick();
        idle();
        assertSound(false);
        assertFalse(((LabeledSwitch) settings.findViewById(R.id.btn_sound_switch)).isOn());
        // Tapping the row outside its switch toggles sound too.
        row(drawer, 1).findViewById(R.id.itemLayout).performClick();  // the row tap
        idle();
        assertSound(true);
        assertTrue(((LabeledSwitch) row(drawer, 1).findViewById(R.id.btn_switch)).isOn());

        View dialog = openSoundDialog(main).getView();
        dialog.findViewById(R.id.tv_switch_sound).performClick();
        idle();
        assertSound(false);
        // Two clicks on the dialog switch flip it on and then off, ending with sound off for the
        // drawing check.
        dialog.findViewById(R.id.btn_sound_switch).performClick();
        idle();
        assertSound(true);
        dialog.findViewById(R.id.btn_sound_switch).performClick();
        idle();
        assertSound(false);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();

        // With sound off, colouring a whole picture creates no touch, success or complete player.
        colourWholePicture(null);
        assertNull(SoundState.playerThree);
        assertNull(SoundState.playerOne);
        assertNull(SoundState.playerTwo);
    }

    @Test
    public void drawingScreenPlaysTouchSuccessAndCompleteSoundsWhileSoundIsOn() throws Exception {
        assertTrue(SoundState.soundEnabled);  // "sound" unset reads as on
        List<String> heard = new ArrayList<>();
        colourWholePicture(heard);
        // The first tap plays touch, some tap along the way plays success, and the final tap plays
        // complete.
        assertEquals("touch", heard.get(0));
        assertTrue(heard.contains("success"));
        assertEquals("complete", heard.get(heard.size() - 1));
    }

    // ---- rules ------------------------------------------------------------------------------

    @Test
    public void volumeCurveMapsTheSliderLogarithmically() {
        // 1 - ln(50 - v) / ln 50, in all three places that set a volume.
        SoundManager manager = new SoundManager(app());
        // Selecting collection 0 loads its players; player 0 is b4 with the default 45.
        manager.selectCollection(app(), 0);
        SoundPlayer player = manager.players.get(0);
        assertEquals(0.5886f, shadowOf(player.playingPlayer).getLeftVolume(), EPS);  // loaded at 45
        // v=0 gives 1 - ln50/ln50 = 0. v=49 gives 1 - ln1/ln50 = 1, the top of the curve.
        manager.setSoundVolume(0, player.soundItem);
        assertEquals(0f, shadowOf(player.playingPlayer).getLeftVolume(), EPS);
        manager.setSoundVolume(49, player.soundItem);
        assertEquals(1f, shadowOf(player.playingPlayer).getLeftVolume(), EPS);
        assertEquals(1f, shadowOf(player.playingPlayer).getRightVolume(), EPS);
        idleFor(8000);  // the cross-fade switch prepares the next player at the item's volume
        // After 8000 ms the next player has taken over playing; it must carry the item's current
        // volume, not the value it was loaded with.
        assertSame(player.nextPlayer, player.playingPlayer);
        assertEquals(1f, shadowOf(player.nextPlayer).getLeftVolume(), EPS);
        manager.setSoundVolume(40, player.soundItem);
        // 40 gives 0.4114 on the newly playing player, so a volume change reaches whichever player
        // is sounding.
        assertEquals(0.4114f, shadowOf(player.playingPlayer).getLeftVolume(), EPS);
    }

    @Test
    public void crossFadeStartsTheNextPlayerCrossFadeTimeBeforeTheEndOr2000MsWhenLessRemains() {
        SoundPlayer player = new SoundPlayer(app());
        // The third argument is the cross-fade time, 2000 ms; against the 10000 ms clip the next
        // player is due at 8000 ms.
        player.soundItem = new SoundItem(R.drawable.ic_music3, "sound/b1.ogg", 2000, 40);
        player.play();
        MediaPlayer first = player.playingPlayer;
        // One millisecond short of 8000, nothing is prepared yet.
        idleFor(7999);
        assertNull(player.nextPlayer);
        idleFor(1);  // 10000 - 2000
        MediaPlayer second = player.nextPlayer;
        assertSame(second, player.playingPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
        // During the cross-fade the old and the new player are both started.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());  // both sound
        assertTrue(DataSource.toDataSource("sound/b1.ogg").equals(shadowOf(second).getDataSource()));
        // The next switch falls 8000 ms after the first. The player then loading and playing is a
        // newly built MediaPlayer, not the first object.
        idleFor(8000);  // the next switch rebuilds the first one
        assertNotSame(first, player.loadingPlayer);
        assertSame(player.loadingPlayer, player.playingPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.loadingPlayer).getState());

        // A sound shorter than its cross-fade time switches after 2000 ms instead.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("sound/fire.ogg"), new ShadowMediaPlayer.MediaInfo(1500, 0));
        SoundPlayer shortOne = new SoundPlayer(app());
        shortOne.soundItem = new SoundItem(R.drawable.ic_music3, "sound/fire.ogg", 2000, 40);
        shortOne.play();
        idleFor(1999);
        assertNull(shortOne.nextPlayer);
        idleFor(1);
        assertSame(shortOne.nextPlayer, shortOne.playingPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(shortOne.nextPlayer).getState());
    }

    @Test
    public void pauseResumeAndStopAllActOnlyOnPlayersWithAnItem() {
        SoundManager manager = new SoundManager(app());
        // Only the first two items of collection 1 are handed over, so player 2 is left without an
        // item.
        ArrayList<SoundItem> two = new ArrayList<>(manager.collections.get(1).sounds.subList(0, 2));
        // playSounds loads the players but does not start them; resume does.
        manager.playSounds(two);
        assertFalse(manager.isPlaying());
        manager.resume();
        assertTrue(manager.isPlaying());
        assertNull(manager.players.get(2).soundItem);
        assertNull(manager.players.get(2).playingPlayer);  // the third player has no item: untouched
        idleFor(8000);  // past the first switch: the playing one is the second MediaPlayer
        SoundPlayer p = manager.players.get(0);
        // After the switch loadingPlayer still refers to the older MediaPlayer, kept to check that
        // pause releases it.
        MediaPlayer older = p.loadingPlayer;

        manager.pause();
        assertFalse(manager.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(p.playingPlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(older).getState());  // the other one is released
        assertNull(p.loadingPlayer);
        MediaPlayer current = p.playingPlayer;
        // A paused player schedules no switch; 20000 ms would cover two of them.
        idleFor(20000);  // no switch while paused
        assertNull(p.loadingPlayer);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(current).getState());
        manager.pause();  // pausing again changes nothing
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(current).getState());

        manager.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(current).getState());
        // Resuming schedules the switch again, so within 10000 ms a new player is loading and
        // playing.
        idleFor(10000);  // the switch is scheduled again
        assertTrue(p.loadingPlayer != null && p.loadingPlayer == p.playingPlayer);

        MediaPlayer a = p.loadingPlayer;
        MediaPlayer b = p.nextPlayer;
        // stopAll releases both MediaPlayers and clears the item, so later resumes skip this
        // player.
        manager.stopAll();
        assertFalse(manager.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(b).getState());
        assertNull(p.soundItem);
        assertNull(p.loadingPlayer);
        assertNull(p.nextPlayer);
        manager.resume();  // players without an item are skipped
        idleFor(20000);
        assertNull(p.loadingPlayer);
        assertNull(p.nextPlayer);
    }

    @Test
    public void volumesAreKeptPerCollectionUnderCollectionIdPlusSoundPath() {
        SoundManager manager = new SoundManager(app());
        SoundItem car = manager.collections.get(3).sounds.get(1);
        manager.setSoundVolume(20, car);  // no current collection yet: nothing happens
        assertFalse(prefs().contains("3sound/car.ogg"));

        manager.selectCollection(app(), 3);
        manager.setSoundVolume(20, car);
        assertEquals(20, prefs().getInt("3sound/car.ogg", -1));
        assertEquals(20, car.volume);

        SoundManager next = new SoundManager(app());
        assertEquals(20, next.collections.get(3).sounds.get(1).volume);
        assertEquals("sound/car.ogg", next.collections.get(4).sounds.get(0).soundUrl);
        assertEquals(40, next.collections.get(4).sounds.get(0).volume);  // same sound, other collection
        assertEquals(45, next.collections.get(0).sounds.get(0).volume);  // default when unset
    }

    @Test
    public void soundItemCopyTakesMaskedFieldsFromTheOriginal() {
        SoundItem original = new SoundItem(R.drawable.ic_music3, "sound/b1.ogg", -2000, 30);
        SoundItem keepThree = SoundItem.copy$default(original, 0, null, 0, 12, 7);
        assertEquals(new SoundItem(R.drawable.ic_music3, "sound/b1.ogg", -2000, 12), keepThree);
        SoundItem keepVolume = SoundItem.copy$default(original, 1, "x", 500, 0, 8);
        assertEquals(new SoundItem(1, "x", 500, 30), keepVolume);
        try {
            SoundItem.copy$default(original, 1, null, 500, 10, 0);  // url not masked and null
            fail();
        } catch (NullPointerException expected) {
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static MyApplication app() {
        // All helpers work on the one application object TestSupport gives; the manager, prefs and
        // assets all come from it.
        return TestSupport.app();
    }

    private static SoundManager manager() {
        return app().soundManager;
    }

    private static SharedPreferences prefs() {
        // The same default preferences the app writes, read here to check stored keys.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private static void idle() {
        // Runs main-looper work that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the clock forward and runs delayed work as it comes due; this is how cross-fade
        // switches and sound endings are reached.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Asset paths of the manager's players that are sounding now, in player order. */
    private List<String> playing() {
        List<String> paths = new ArrayList<>();
        for (SoundPlayer p : manager().players) {
            if (p.playingPlayer != null && shadowOf(p.playingPlayer).getState() == ShadowMediaPlayer.State.STARTED) {
                for (String path : assetByOffset.values()) {
                    if (DataSource.toDataSource(path).equals(shadowOf(p.playingPlayer).getDataSource())) {
                        paths.add(path);
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Holds null for a player that has no MediaPlayer. Lists from before and after a change are
     * compared element by element.
     */
    private static List<MediaPlayer> mediaPlayers() {
        List<MediaPlayer> players = new ArrayList<>();
        for (SoundPlayer p : manager().players) {
            players.add(p.playingPlayer);
        }
        return players;
    }

    /**
     * Reads the left channel only; the tests set both sides to the same value.
     */
    private static float volume(int player) {
        return shadowOf(manager().players.get(player).playingPlayer).getLeftVolume();
    }

    private void assertMusic(boolean on) {
        // The default is the opposite of the expected value, so a missing key always fails; the
        // check passes only when the stored value equals on.
        assertEquals(on, prefs().getBoolean("background_music", !on));
        assertEquals(on, manager().isPlaying());
        // On means all three players sound; off means none do.
        assertEquals(on ? 3 : 0, playing().size());
    }

    private static void assertSound(boolean on) {
        // Same opposite-default trick for the sound key, and SoundState must agree with it.
        assertEquals(on, prefs().getBoolean("sound", !on));
        assertEquals(on, SoundState.soundEnabled);
    }

    /** Opens the Settings tab from the bottom navigation. */
    private static View settings(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(2).performClick();
        idle();
        return main.findViewById(R.id.frame_setting);
    }

    /** Opens the sound dialog by tapping the drawer's music row. */
    private static SoundDialogFragment openSoundDialog(MainActivity main) {
        // Tapping the row body, not its switch, opens the dialog; the fragment is then looked up
        // by its tag after idling.
        row((RecyclerView) main.findViewById(R.id.rv_navigation), 2).findViewById(R.id.itemLayout).performClick();
        idle();
        return (SoundDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static View row(RecyclerView list, int position) {
        // The row must already be laid out; for a position with no view holder this throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user drag on a volume slider: the change arrives with fromUser true. */
    private static void drag(View sliderRow, int value) {
        // Calls the slider's listener directly in the order a real drag gives: start, a change
        // with fromUser true, then stop. Setting progress from code would report fromUser false
        // and store nothing.
        SeekBar bar = sliderRow.findViewById(R.id.sb_volume);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onProgressChanged(bar, value, true);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    /**
     * Opens a small picture on the drawing screen and taps every cell of the selected colour until
     * it is done; records which sound player starts after each tap (touch, success, complete).
     */
    private static void colourWholePicture(List<String> heard) throws Exception {
        // The loop ends when no cell of the selected colour is left or no colour is selected.
        TestSupport.loadCatalog();
        FullScreenActivity drawing = Robolectric.buildActivity(FullScreenActivity.class,
                FullScreenActivity.Companion.createIntent(app(), "lock/animals/animals_1.lock")).setup().get();
        idle();
        PixelView view = drawing.findViewById(R.id.pixel_view);
        int[] cell;
        while ((cell = cellOfSelectedColour(view)) != null) {
            tap(view, cell[0], cell[1]);
            if (heard != null) {
                // State is read right after the tap and before any idling, while a just-started
                // 300 ms sound is still in STARTED. One tap may add more than one name.
                if (started(SoundState.playerThree)) heard.add("touch");
                if (started(SoundState.playerOne)) heard.add("success");
                if (started(SoundState.playerTwo)) heard.add("complete");
            }
            idleFor(500);  // each sound (300 ms) has ended before the next tap
        }
    }

    private static boolean started(MediaPlayer mp) {
        // Null means that sound player was never created, as happens with sound off.
        return mp != null && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private static int[] cellOfSelectedColour(PixelView view) {
        // Scans columns first, x then y, and returns the first matching cell. A negative
        // selectedColor matches nothing.
        for (int x = 0; x < view.gridW; x++) {
            for (int y = 0; y < view.gridH; y++) {
                if (view.selectedColor >= 0 && view.cellColorIndex[x][y] == view.selectedColor) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    private static void tap(PixelView view, int x, int y) {
        float[] m = new float[9];
        view.matrix.getValues(m);
        // m[2] and m[5] are the matrix's x and y translation. Cell centre = translation + (index +
        // 0.5) × cell size on screen. For example, a 100 wide gridRect at zoom 2 with gridW 10
        // gives 20 px cells, so x=3 lands at m[2] + 70.
        float sx = m[2] + (x + 0.5f) * view.gridRect.width() * view.zoom / view.gridW;
        float sy = m[5] + (y + 0.5f) * view.gridRect.height() * view.zoom / view.gridH;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the view sees a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
    }
}
