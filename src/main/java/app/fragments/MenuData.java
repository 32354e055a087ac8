/*
 * Parallel arrays of menu title strings and icon drawables: index i of each array describes one
 * entry, in the order sound, music, privacy policy, how to play.
 */
package app.fragments;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

public final class MenuData {
    public static final MenuData instance = new MenuData();
    public static final  Integer[] menuTitles = new Integer[]{R.string.sound, R.string.music, R.string.privacy_policy, R.string.how_to_play};
    public static final Integer[] menuIcons = new Integer[] {R.drawable.ic_sound_on, R.drawable.ic_music3, R.drawable.ic_privacy, R.drawable.ic_howtoplay};
}
