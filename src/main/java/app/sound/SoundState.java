/*
 * Static shared sound state; the dialog's sound toggles write soundEnabled.
 */
package app.sound;

import android.media.MediaPlayer;

public final class SoundState {
    public static MediaPlayer playerOne;
    public static MediaPlayer playerThree;
    public static MediaPlayer playerTwo;
    public static boolean soundEnabled;
}
