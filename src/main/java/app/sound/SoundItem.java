/*
 * Holds one loopable sound: an image resource, an asset path, a cross-fade time in milliseconds
 * and a mutable volume that SoundPlayer maps to gain on a 0..50 scale. Equality and hashing cover
 * all four fields.
 */
package app.sound;

import kotlin.jvm.internal.Intrinsics;

public final class SoundItem {
    public final int imageRes;
    public final String soundUrl;
    public final int crossFadeTime;
    /**
     * The only mutable field, and it is part of equals and hashCode, so changing it changes the
     * item's equality and hash.
     */
    public int volume;

    public SoundItem(int imageRes, String soundUrl, int crossFadeTime, int volume) {
        // A null soundUrl fails at once through the Kotlin null check.
        if (soundUrl == null) {
            Intrinsics.throwNpe("soundUrl");
            throw null;
        }
        this.imageRes = imageRes;
        this.soundUrl = soundUrl;
        this.crossFadeTime = crossFadeTime;
        this.volume = volume;
    }

    // Copies an item; every set bit of mask takes that field from the original instead of the argument.
    public static SoundItem copy$default(SoundItem original, int imageRes, String soundUrl, int crossFadeTime, int volume,
            int mask) {
        // Example: mask 8 keeps the given image, url and fade time but takes the original's
        // volume.
        if ((mask & 1) != 0) {
            imageRes = original.imageRes;
        }
        String url;
        if ((mask & 2) != 0) {
            url = original.soundUrl;
        } else {
            url = soundUrl;
        }
        if ((mask & 4) != 0) {
            crossFadeTime = original.crossFadeTime;
        }
        if ((mask & 8) != 0) {
            volume = original.volume;
        }
        if (original == null) {
            throw null;
        }
        if (url == null) {
            Intrinsics.throwNpe("soundUrl");
            throw null;
        }
        return new SoundItem(imageRes, url, crossFadeTime, volume);
    }

    // Bits 4 and 8 of mask select the default cross-fade time (2000) and volume (40).
    public SoundItem(int imageRes, String soundUrl, int crossFadeTime, int volume, int mask) {
        // Bits 1 and 2 have no effect here. Example: mask 12 gives a 2000 ms fade and volume 40,
        // whatever values were passed.
        this(imageRes, soundUrl, (mask & 4) != 0 ? 2000 : crossFadeTime, (mask & 8) != 0 ? 40 : volume);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SoundItem)) {
            return false;
        }

        SoundItem soundItem = (SoundItem) object;
        // The urls are compared with Intrinsics.areEqual, which accepts nulls.
        if (imageRes != soundItem.imageRes ||
                !Intrinsics.areEqual(soundUrl, soundItem.soundUrl) ||
                crossFadeTime != soundItem.crossFadeTime ||
                volume != soundItem.volume) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash over the same four fields that equals compares, so equal items hash
        // alike.
        int i = imageRes * 31;
        String str = soundUrl;
        return ((((i + (str != null ? str.hashCode() : 0)) * 31) + crossFadeTime) * 31) + volume;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("SoundItem(imageRes=");
        builder.append(imageRes);
        builder.append(", soundUrl=");
        builder.append(soundUrl);
        builder.append(", crossFadeTime=");
        builder.append(crossFadeTime);
        builder.append(", volume=");
        builder.append(volume);
        builder.append(")");
        return builder.toString();
    }
}
