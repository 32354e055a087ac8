/*
 * Holds one sound collection's id, name resource, image URL, item list and two flags. equals
 * compares all six fields, and hashCode and toString use the same fields. Because the item list
 * takes part in equals and hashCode, adding or removing items changes both.
 */
package app.sound;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SoundCollection {
    public int id;
    public int nameRes;
    public String imageUrl;
    /**
     * The reference is final but the list is mutable; SoundManager.setSoundVolume changes the
     * volumes of items inside it.
     */
    public final ArrayList<SoundItem> sounds;
    public boolean isSaved;
    public boolean isDatabase;

    /**
     * mask bit 16 forces isSaved to true and bit 32 forces isDatabase to false, overriding the
     * arguments. SoundManager passes 48 with false, false, so its presets end up with isSaved true
     * and isDatabase false.
     */
    public SoundCollection(int id, int nameRes, String imageUrl, ArrayList<SoundItem> sounds, boolean isSaved, boolean isDatabase, int mask) {
        isSaved = (mask & 16) != 0 ? true : isSaved;
        isDatabase = (mask & 32) != 0 ? false : isDatabase;
        this.id = id;
        this.nameRes = nameRes;
        this.imageUrl = imageUrl;
        this.sounds = sounds;
        this.isSaved = isSaved;
        this.isDatabase = isDatabase;
    }

    @Override
    public boolean equals(Object other) {
        // Same reference returns true at once. Otherwise a null or non-SoundCollection argument
        // gives false.
        if (this != other) {
            if (other instanceof SoundCollection) {
                SoundCollection other2 = (SoundCollection) other;
                if (this.id == other2.id && this.nameRes == other2.nameRes && Intrinsics.areEqual(this.imageUrl, other2.imageUrl) && Intrinsics.areEqual(this.sounds, other2.sounds) && this.isSaved == other2.isSaved && this.isDatabase == other2.isDatabase) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier chain in field order; a null URL or list adds 0 and each boolean
        // adds 1 or 0.
        int n = (this.id * 31 + this.nameRes) * 31;
        String imageUrl = this.imageUrl;
        int imageUrlHash = (n + (imageUrl != null ? imageUrl.hashCode() : 0)) * 31;
        ArrayList<SoundItem> sounds = this.sounds;
        int soundsHash = (imageUrlHash + (sounds != null ? sounds.hashCode() : 0)) * 31;
        boolean isSaved = this.isSaved;
        int savedHash = (soundsHash + (isSaved ? 1 : 0)) * 31;
        boolean isDatabase = this.isDatabase;
        return savedHash + (isDatabase ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("SoundCollection(id=");
        builder.append(this.id);
        builder.append(", nameRes=");
        builder.append(this.nameRes);
        builder.append(", imageUrl=");
        builder.append(this.imageUrl);
        builder.append(", sounds=");
        builder.append(this.sounds);
        builder.append(", isSaved=");
        builder.append(this.isSaved);
        builder.append(", isDatabase=");
        builder.append(this.isDatabase);
        builder.append(")");
        return builder.toString();
    }
}
