/*
 * Manages ambient sound playback with three SoundPlayer slots, a catalog of thirteen SoundItems
 * and seven preset collections. Each preset holds three catalog items whose volumes come from
 * default SharedPreferences. Selecting or restoring a collection saves its index, then playSounds
 * stops every slot and assigns the collection's items to slots in list order, and resume starts
 * them. pause and resume act only when the playing flag says they are needed, and they flip it
 * afterwards. setSoundVolume saves a volume under a key made of collection id plus sound path,
 * stores it in the collection's item and the matching slot, and applies it to that slot's
 * MediaPlayer.
 */
package app.sound;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class SoundManager {

    /**
     * Used for default SharedPreferences and passed to every SoundPlayer.
     */
    public final Application application;
    /**
     * Stays -1 until selectCollection or loadSavedCollection runs; CollectionAdapter compares row
     * positions against it to pick the highlighted row.
     */
    public int selectedIndex;
    /**
     * Exactly three slots, created in the constructor; playSounds gives slot i the i-th item of
     * the chosen collection.
     */
    public final ArrayList<SoundPlayer> players;
    /**
     * Catalog that the presets copy from by index; for example, index 12 is sound/b4.ogg and index
     * 4 is sound/bird.ogg.
     */
    public final ArrayList<SoundItem> sounds;
    /**
     * Seven presets whose ids 0..6 equal their list positions, so a saved index and an id name the
     * same preset.
     */
    public final ArrayList<SoundCollection> collections;
    /**
     * Null until a collection is selected or restored; setSoundVolume does nothing while it is
     * null.
     */
    public SoundCollection currentCollection;
    /**
     * Changed only through setPlaying; pause runs only when it is true and resume only when it is
     * false.
     */
    public boolean playing;

    public SoundManager(Application application) {
        this.application = application;
        this.selectedIndex = -1;
        this.players = new ArrayList<SoundPlayer>();
        this.sounds = new ArrayList<SoundItem>();
        this.collections = new ArrayList<SoundCollection>();
        Application context = this.application;
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Read once here and used for every preset volume below.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…haredPreferences(context)");
        // The three players bound how many items a collection can play at once.
        for (int i = 1; i <= 3; ++i) {
            this.players.add(new SoundPlayer(this.application));
        }
        this.sounds.clear();
        this.sounds.add(new SoundItem(R.drawable.ic_music3, "sound/b1.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_music3, "sound/b2.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_music3, "sound/b3.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_sound_brook_active, "sound/brook.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_sound_coqui_active, "sound/bird.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_sound_car_active, "sound/car.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_sound_fire_active, "sound/fire.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_sound_rain_on_window_active, "sound/rain_on_window.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_sound_seagull_active, "sound/seagull.ogg", -2000, 0, 8));
        this.sounds.add(new SoundItem(R.drawable.ic_sound_thunder_crack_active, "sound/thunder_crack.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_sound_wind_waves_active, "sound/wave.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_sound_heavy_rain_active, "sound/heavy_rain.ogg", 0, 0, 12));
        this.sounds.add(new SoundItem(R.drawable.ic_music3, "sound/b4.ogg", 0, 0, 12));
        this.collections.clear();
        // Each sound's volume is stored under the key collection id + sound path.
        ArrayList<SoundItem> soundItemArrayList = new ArrayList<SoundItem>();
        ArrayList<SoundItem> list = soundItemArrayList;
        // The volume key is the collection id followed by the path, here "0sound/b4.ogg", the same
        // form setSoundVolume writes; 45 is used when nothing is saved.
        list.add(SoundItem.copy$default(this.sounds.get(12), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("0").append(this.sounds.get(12).soundUrl).toString(), 45), 7));
        list.add(SoundItem.copy$default(this.sounds.get(11), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("0").append(this.sounds.get(11).soundUrl).toString(), 35), 7));
        list.add(SoundItem.copy$default(this.sounds.get(4), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("0").append(this.sounds.get(4).soundUrl).toString(), 35), 7));
        // Mask 48 sets bits 16 and 32, so this preset is built with isSaved true and isDatabase
        // false whatever the two boolean arguments say.
        this.collections.add(new SoundCollection(0, R.string.music_name_0, "file:///android_asset/image/nature_sound.jpg", soundItemArrayList, false, false, 48));
        ArrayList<SoundItem> soundItemArrayList4 = new ArrayList<SoundItem>();
        ArrayList<SoundItem> list4 = soundItemArrayList4;
        // The prefix "1" ties these keys to collection id 1, for example "1sound/b1.ogg" with a
        // default of 45.
        list4.add(SoundItem.copy$default(this.sounds.get(0), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("1").append(this.sounds.get(0).soundUrl).toString(), 45), 7));
        list4.add(SoundItem.copy$default(this.sounds.get(3), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("1").append(this.sounds.get(3).soundUrl).toString(), 35), 7));
        list4.add(SoundItem.copy$default(this.sounds.get(4), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("1").append(this.sounds.get(4).soundUrl).toString(), 35), 7));
        this.collections.add(new SoundCollection(1, R.string.music_name_1, "file:///android_asset/image/nature_sound.jpg", soundItemArrayList4, false, false, 48));
        ArrayList<SoundItem> soundItemArrayList7 = new ArrayList<SoundItem>();
        ArrayList<SoundItem> list7 = soundItemArrayList7;
        list7.add(SoundItem.copy$default(this.sounds.get(1), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("2").append(this.sounds.get(1).soundUrl).toString(), 45), 7));
        list7.add(SoundItem.copy$default(this.sounds.get(11), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("2").append(this.sounds.get(11).soundUrl).toString(), 30), 7));
        list7.add(SoundItem.copy$default(this.sounds.get(9), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("2").append(this.sounds.get(9).soundUrl).toString(), 35), 7));
        this.collections.add(new SoundCollection(2, R.string.music_name_2, "file:///android_asset/image/nature_sound.jpg", soundItemArrayList7, false, false, 48));
        ArrayList<SoundItem> soundItemArrayList10 = new ArrayList<SoundItem>();
        ArrayList<SoundItem> list10 = soundItemArrayList10;
        // These keys use collection id 3; "3sound/b3.ogg" falls back to 25.
        list10.add(SoundItem.copy$default(this.sounds.get(2), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("3").append(this.sounds.get(2).soundUrl).toString(), 25), 7));
        list10.add(SoundItem.copy$default(this.sounds.get(5), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("3").append(this.sounds.get(5).soundUrl).toString(), 45), 7));
        list10.add(SoundItem.copy$default(this.sounds.get(7), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("3").append(this.sounds.get(7).soundUrl).toString(), 35), 7));
        this.collections.add(new SoundCollection(3, R.string.music_name_3, "file:///android_asset/image/nature_sound.jpg", soundItemArrayList10, false, false, 48));
        ArrayList<SoundItem> soundItemArrayList13 = new ArrayList<SoundItem>();
        ArrayList<SoundItem> list13 = soundItemArrayList13;
        list13.add(SoundItem.copy$default(this.sounds.get(5), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("4").append(this.sounds.get(5).soundUrl).toString(), 40), 7));
        list13.add(SoundItem.copy$default(this.sounds.get(7), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("4").append(this.sounds.get(7).soundUrl).toString(), 35), 7));
        list13.add(SoundItem.copy$default(this.sounds.get(9), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("4").append(this.sounds.get(9).soundUrl).toString(), 45), 7));
        this.collections.add(new SoundCollection(4, R.string.music_name_4, "file:///android_asset/image/nature_sound.jpg", soundItemArrayList13, false, false, 48));
        ArrayList<SoundItem> soundItemArrayList16 = new ArrayList<SoundItem>();
        ArrayList<SoundItem> list16 = soundItemArrayList16;
        list16.add(SoundItem.copy$default(this.sounds.get(6), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("5").append(this.sounds.get(6).soundUrl).toString(), 45), 7));
        // The key "5sound/seagull.ogg" defaults to 15, a lower starting level than most presets
        // use.
        list16.add(SoundItem.copy$default(this.sounds.get(8), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("5").append(this.sounds.get(8).soundUrl).toString(), 15), 7));
        list16.add(SoundItem.copy$default(this.sounds.get(10), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("5").append(this.sounds.get(10).soundUrl).toString(), 25), 7));
        this.collections.add(new SoundCollection(5, R.string.music_name_5, "file:///android_asset/image/nature_sound.jpg", soundItemArrayList16, false, false, 48));
        ArrayList<SoundItem> soundItemArrayList19 = new ArrayList<SoundItem>();
        ArrayList<SoundItem> list19 = soundItemArrayList19;
        list19.add(SoundItem.copy$default(this.sounds.get(11), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("6").append(this.sounds.get(11).soundUrl).toString(), 45), 7));
        list19.add(SoundItem.copy$default(this.sounds.get(10), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("6").append(this.sounds.get(10).soundUrl).toString(), 15), 7));
        list19.add(SoundItem.copy$default(this.sounds.get(9), 0, null, 0, defaultSharedPreferences.getInt(new StringBuilder().append("6").append(this.sounds.get(9).soundUrl).toString(), 25), 7));
        this.collections.add(new SoundCollection(6, R.string.music_name_6, "file:///android_asset/image/nature_sound.jpg", soundItemArrayList19, false, false, 48));
    }

    /**
     * When no collection is current, nothing happens, not even saving. The sound is matched by its
     * path, not by object identity.
     */
    public final void setSoundVolume(int volume, SoundItem sound) {
        SoundCollection collection = this.currentCollection;
        if (collection == null) {
            return;
        }
        Application context = this.application;
        SoundPlayer player = null;
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…haredPreferences(context)");
        // The key is "" plus the id plus the path. For example, collection 3 and sound/car.ogg
        // give "3sound/car.ogg", the same key the constructor reads back.
        defaultSharedPreferences.edit().putInt(new StringBuilder().append("").append(collection.id).append(sound.soundUrl).toString(), volume).apply();
        String soundUrl = sound.soundUrl;
        SoundItem first = null;
        // Finds the first item with the same path; each preset lists a path at most once, so it is
        // the only match.
        Iterator<SoundItem> it = collection.sounds.iterator();
        while (it.hasNext()) {
            SoundItem next = it.next();
            if (Intrinsics.areEqual(next.soundUrl, soundUrl)) {
                first = next;
                break;
            }
        }
        if (first != null) {
            first.volume = volume;
        }
        // Finds the slot currently holding that path; an empty slot has a null item and never
        // matches.
        Iterator<SoundPlayer> playerIterator = this.players.iterator();
        while (playerIterator.hasNext()) {
            SoundPlayer player2 = playerIterator.next();
            SoundItem soundItem = player2.soundItem;
            if (Intrinsics.areEqual(soundItem != null ? soundItem.soundUrl : null, sound.soundUrl)) {
                player = player2;
                break;
            }
        }
        if (player != null) {
            try {
                // Maps the 0..50 slider value onto a logarithmic volume curve.
                float log = 1 - (float) (Math.log((double) Math.max(1, 50 - volume)) / Math.log(50.0));
                MediaPlayer mediaPlayer = player.playingPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(log, log);
                }
                SoundItem soundItem2 = player.soundItem;
                if (soundItem2 != null) {
                    soundItem2.volume = volume;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless playing. The flag is cleared after every slot is handled, even when some
     * of them failed.
     */
    public final void pause() {
        if (this.playing) {
            Iterator<SoundPlayer> it = this.players.iterator();
            while (it.hasNext()) {
                SoundPlayer player = it.next();
                if (player == null) {
                    throw null;
                }
                try {
                    // Slots without an item were emptied by stopAll or never assigned, and are
                    // skipped.
                    if (player.soundItem != null) {
                        MediaPlayer mediaPlayer = player.playingPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                        // Releases whichever of the two spare players is not the one playing and
                        // keeps the paused one, so resume can restart it with start().
                        if (player.playingPlayer == player.loadingPlayer) {
                            MediaPlayer mediaPlayer2 = player.nextPlayer;
                            if (mediaPlayer2 != null) {
                                mediaPlayer2.release();
                            }
                            player.nextPlayer = null;
                        } else {
                            MediaPlayer mediaPlayer3 = player.loadingPlayer;
                            if (mediaPlayer3 != null) {
                                mediaPlayer3.release();
                            }
                            player.loadingPlayer = null;
                        }
                        // Cancels the pending switch so no change of player happens while paused;
                        // resume schedules it again.
                        player.cancelSwitch();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            setPlaying(false);
        }
    }

    /**
     * Does nothing while playing. After playSounds the flag is false because stopAll cleared it,
     * which is why selectCollection can call this right afterwards.
     */
    public final void resume() {
        if (!this.playing) {
            Iterator<SoundPlayer> it = this.players.iterator();
            while (it.hasNext()) {
                SoundPlayer player = it.next();
                if (player == null) {
                    throw null;
                }
                try {
                    if (player.soundItem != null) {
                        MediaPlayer mediaPlayer = player.playingPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                        // Pairs with the cancelSwitch call in pause.
                        player.scheduleNextSwitch();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            setPlaying(true);
        }
    }

    /**
     * index must be within 0..collections.size()-1, otherwise get throws. It is saved under
     * "sound_collection" for loadSavedCollection to read back.
     */
    public final void selectCollection(Context context, int index) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…haredPreferences(context)");
        defaultSharedPreferences.edit().putInt("sound_collection", index).apply();
        SoundCollection it = this.collections.get(index);
        this.currentCollection = it;
        this.selectedIndex = index;
        if (it == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // playSounds replaces whatever the slots held; resume then starts them and sets playing.
        this.playSounds(it.sounds);
        this.resume();
    }

    public final void loadSavedCollection(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…haredPreferences(context)");
        // Defaults to 0, the first preset, when nothing was saved; selectedIndex is set before the
        // lookup.
        int index = this.selectedIndex = defaultSharedPreferences.getInt("sound_collection", 0);
        SoundCollection soundCollection = this.collections.get(index);
        this.currentCollection = soundCollection;
        if (soundCollection == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.playSounds(soundCollection.sounds);
        this.resume();
    }

    /**
     * Clears the flag first, then for each slot cancels its switch, stops and releases both spare
     * players, and empties the slot.
     */
    public final void stopAll() {
        setPlaying(false);
        Iterator<SoundPlayer> it = this.players.iterator();
        while (it.hasNext()) {
            SoundPlayer player = it.next();
            if (player == null) {
                throw null;
            }
            // Each slot has its own try, so a failure in one slot still lets the others stop.
            try {
                player.cancelSwitch();
                MediaPlayer mediaPlayer = player.loadingPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                MediaPlayer mediaPlayer2 = player.nextPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.stop();
                }
                MediaPlayer mediaPlayer3 = player.loadingPlayer;
                if (mediaPlayer3 != null) {
                    mediaPlayer3.release();
                }
                MediaPlayer mediaPlayer4 = player.nextPlayer;
                if (mediaPlayer4 != null) {
                    mediaPlayer4.release();
                }
                player.loadingPlayer = null;
                player.nextPlayer = null;
                // A null item marks the slot empty, which pause, resume and setSoundVolume treat
                // as nothing to act on.
                player.soundItem = null;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Item i goes to slot i. More items than the three slots makes players.get throw outside the
     * try, while fewer items leave the remaining slots empty after stopAll.
     */
    public final void playSounds(ArrayList<SoundItem> arrayList) {
        stopAll();
        Iterator<SoundItem> it = arrayList.iterator();
        int index = 0;
        while (it.hasNext()) {
            SoundItem soundItem = it.next();
            SoundPlayer soundPlayer = this.players.get(index);
            if (soundPlayer == null) {
                throw null;
            }
            Intrinsics.checkParameterIsNotNull(soundItem, "item");
            try {
                // The slot holds the same SoundItem object as the list, so volume changes made on
                // the collection's item are visible through the slot.
                soundPlayer.soundItem = soundItem;
                soundPlayer.play();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            index++;
        }
    }

    /**
     * Reports only the flag and does not query the MediaPlayers.
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Only records the flag; the callers start or stop the audio.
     */
    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
        }
    }
}
