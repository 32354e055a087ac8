/*
 * Loops one asset sound without a gap by letting two MediaPlayers, loadingPlayer and nextPlayer,
 * take turns. play prepares and starts the first player, and scheduleNextSwitch posts SwitchTask
 * on the handler shortly before that player ends. The task prepares the other player with the same
 * sound, starts it while the earlier one may still be playing, and schedules itself again.
 * soundItem must be set before play, and cancelSwitch drops any pending switch.
 */
package app.sound;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;

public final class SoundPlayer {
    public final Application application;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so SoundPlayer must be
     * built on a thread that has one; SwitchTask runs on that thread.
     */
    public final Handler handler;
    /**
     * Refilled by loadSound; it is released only just before being replaced.
     */
    public MediaPlayer loadingPlayer;
    /**
     * Refilled by SwitchTask; it is released only just before being replaced.
     */
    public MediaPlayer nextPlayer;
    /**
     * Points at whichever of the two players was prepared last, and both start and the next-switch
     * timing use it.
     */
    public MediaPlayer playingPlayer;
    public SoundItem soundItem;
    /**
     * One reusable runnable; scheduleNextSwitch cancels before posting, so at most one switch is
     * pending.
     */
    public final SwitchTask switchTask;

    // Prepares the other player with the current sound, starts it and schedules the next switch.
    public final class SwitchTask implements Runnable {
        public SwitchTask() {
        }

        /**
         * Rethrows checked exceptions such as an IOException from openFd or prepare without
         * declaring them.
         */
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        @Override
        public void run() {
            try {
                // When the loading player is current, the next player takes over; otherwise the
                // loading player is rebuilt, so the two alternate on each switch.
                if (SoundPlayer.this.playingPlayer == SoundPlayer.this.loadingPlayer) {
                    SoundItem soundItem = SoundPlayer.this.soundItem;
                    if (soundItem != null) {
                        MediaPlayer previousPlayer = SoundPlayer.this.nextPlayer;
                        if (previousPlayer != null) {
                            // This is the player that was current one switch earlier.
                            previousPlayer.release();
                        }
                        SoundPlayer.this.nextPlayer = new MediaPlayer();
                        AssetFileDescriptor openFd = SoundPlayer.this.application.getAssets().openFd(soundItem.soundUrl);
                        Intrinsics.checkExpressionValueIsNotNull(openFd, "application.assets.openFd(it.soundUrl)");
                        try {
                        MediaPlayer player = SoundPlayer.this.nextPlayer;
                        if (player == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        player.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
                        // Logarithmic volume curve over a 0..50 scale.
                        float log = 1 - (((float) (Math.log((double) Math.max(1, 50 - soundItem.volume)) / Math.log(50.0d))));
                        MediaPlayer player2 = SoundPlayer.this.nextPlayer;
                        if (player2 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        // Example: volume 40 gives 1 - ln10/ln50 ≈ 0.41. Volume 0 gives 0 and
                        // volumes 49 and 50 give 1.
                        player2.setVolume(log, log);
                        MediaPlayer player3 = SoundPlayer.this.nextPlayer;
                        if (player3 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        player3.prepare();
                        // playingPlayer moves only after prepare succeeds; if prepare throws, the
                        // exception propagates and the old player stays current.
                        SoundPlayer.this.playingPlayer = SoundPlayer.this.nextPlayer;
                        } finally {
                            // The asset descriptor is closed whether or not prepare succeeds.
                            openFd.close();
                        }
                    }
                } else {
                    SoundPlayer.this.loadSound();
                }
                // Errors from start or scheduling are printed and swallowed, while loading errors
                // above propagate out of run.
                try {
                    if (SoundPlayer.this.soundItem != null) {
                        MediaPlayer playing = SoundPlayer.this.playingPlayer;
                        if (playing != null) {
                            playing.start();
                        }
                        // Rescheduling from inside the task keeps the loop running until
                        // cancelSwitch is called or soundItem becomes null.
                        SoundPlayer.this.scheduleNextSwitch();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }
    }

    public SoundPlayer(Application application) {
        if (application == null) {
            Intrinsics.throwNpe("application");
            throw null;
        }
        this.application = application;
        this.handler = new Handler();
        this.switchTask = new SwitchTask();
    }

    // Runs the switch task the cross-fade time before the playing sound ends, or after 2000 ms if that is already past.
    public final void scheduleNextSwitch() {
        // Does nothing without a sound; otherwise playingPlayer must exist, or the Kotlin null
        // check throws.
        if (this.soundItem != null) {
            cancelSwitch();
            MediaPlayer mediaPlayer = this.playingPlayer;
            if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                MediaPlayer mediaPlayer2 = this.playingPlayer;
                if (mediaPlayer2 != null) {
                    long currentPosition = (long) (duration - mediaPlayer2.getCurrentPosition());
                    SoundItem soundItem = this.soundItem;
                    if (soundItem != null) {
                        // Example: a 30000 ms sound at position 0 with a 2000 ms cross-fade posts
                        // after 28000 ms. At position 29000 the result is -1000, so the 2000 ms
                        // fallback is used instead.
                        long j = currentPosition - ((long) soundItem.crossFadeTime);
                        if (j < 0) {
                            j = 2000;
                        }
                        this.handler.postDelayed(this.switchTask, j);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Does nothing when soundItem is null. Otherwise it releases the old loading player, builds a
     * new one from the asset, sets its gain, prepares it synchronously and makes it the playing
     * player without starting it.
     */
    public final void loadSound() {
        try {
            SoundItem soundItem = this.soundItem;
            if (soundItem != null) {
                MediaPlayer mediaPlayer = this.loadingPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                this.loadingPlayer = new MediaPlayer();
                AssetFileDescriptor openFd = this.application.getAssets().openFd(soundItem.soundUrl);
                Intrinsics.checkExpressionValueIsNotNull(openFd, "application.assets.openFd(it.soundUrl)");
                try {
                MediaPlayer mediaPlayer2 = this.loadingPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
                    // Logarithmic volume curve over a 0..50 scale.
                    float log = 1 - (((float) (Math.log((double) Math.max(1, 50 - soundItem.volume)) / Math.log(50.0d))));
                    MediaPlayer mediaPlayer3 = this.loadingPlayer;
                    if (mediaPlayer3 != null) {
                        mediaPlayer3.setVolume(log, log);
                        MediaPlayer mediaPlayer4 = this.loadingPlayer;
                        if (mediaPlayer4 != null) {
                            mediaPlayer4.prepare();
                            this.playingPlayer = this.loadingPlayer;
                            return;
                        }
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.throwNpe();
                throw null;
                } finally {
                    openFd.close();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Loads soundItem into a fresh player, starts it and schedules the first switch.
    public final void play() {
        loadSound();
        MediaPlayer playing = this.playingPlayer;
        if (playing != null) {
            playing.start();
        }
        // Returns at once when soundItem is null.
        scheduleNextSwitch();
    }

    public final void cancelSwitch() {
        // A null token removes every pending callback and message on this handler, including
        // switchTask.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * The same unchecked rethrow as in SwitchTask, used here by loadSound.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
