/*
 * Shows one row per SoundItem with its thumbnail and a volume slider, and reports slider moves
 * made by the user through a callback together with the row's item. Binding writes the item into
 * its holder and the item's volume into the slider. The slider listener reads the holder's item
 * when it fires, so it reports whichever item is bound at that moment. updateSounds swaps the
 * backing list and rebinds every row.
 */
package app.sound;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;


import com.nortenex.color.by.number.pixelart.coloringbook.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public final class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {

    /**
     * Replaced wholesale by updateSounds. getItemCount calls size() on it, so it must not be null.
     */
    public ArrayList<SoundItem> sounds;
    /**
     * Receives the new slider value and the item of the row whose slider moved.
     */
    public final Function2<Integer, SoundItem, Unit> volumeChangeListener;

    @Override
    public void onBindViewHolder(SoundViewHolder soundViewHolder, int i) {
        SoundViewHolder soundViewHolder2 = soundViewHolder;
        Intrinsics.checkParameterIsNotNull(soundViewHolder2, "holder");
        // Out-of-range positions are skipped and leave the row as it was.
        if (i < this.sounds.size()) {
            SoundItem soundItem = this.sounds.get(i);
            Intrinsics.checkExpressionValueIsNotNull(soundItem, "sounds[pos]");
            SoundItem soundItem2 = soundItem;
            // Must be set before the user can drag this row's slider, otherwise the listener
            // throws.
            soundViewHolder2.soundItem = soundItem2;
            View view = soundViewHolder2.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) view.findViewById(R.id.sb_volume);
            Intrinsics.checkExpressionValueIsNotNull(discreteSeekBar, "itemView.sb_volume");
            // Restores the item's stored volume; the listener forwards a change only when its user
            // flag is set.
            discreteSeekBar.setProgress(soundItem2.volume);
            View view2 = soundViewHolder2.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
            ((AppCompatImageView) view2.findViewById(R.id.iv_thumb)).setImageResource(soundItem2.imageRes);
        }
    }

    /**
     * Keeps the given list by reference and rebinds all rows; passing null makes the next
     * getItemCount throw.
     */
    public void updateSounds(ArrayList<SoundItem> arrayList) {
        this.sounds = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Context context = viewGroup.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // attachToRoot is false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sound_fullscreen, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new SoundViewHolder(view, this.volumeChangeListener);
    }

    /**
     * No null checks here; a null list only fails later, when getItemCount or a bind touches it.
     */
    public SoundAdapter(ArrayList<SoundItem> arrayList, Function2<? super Integer, ? super SoundItem, Unit> function2) {
        this.sounds = arrayList;
        this.volumeChangeListener = (Function2<Integer, SoundItem, Unit>) function2;
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    public static final class SoundViewHolder extends RecyclerView.ViewHolder {

        /**
         * Null until the first bind; written on every bind so recycled holders report their new
         * item.
         */
        public SoundItem soundItem;

        public SoundViewHolder(View view, final Function2<? super Integer, ? super SoundItem, Unit> onSoundChange) {
            super(view);
            Intrinsics.checkParameterIsNotNull(onSoundChange, "onSoundChange");
            DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) view.findViewById(R.id.sb_volume);
            Intrinsics.checkExpressionValueIsNotNull(discreteSeekBar, "itemView.sb_volume");
            // The upper bound of 50 matches the 50 used in SoundManager.setSoundVolume's volume
            // curve.
            discreteSeekBar.setMax(50);
            ((DiscreteSeekBar) view.findViewById(R.id.sb_volume)).setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean z) {
                    // Only changes flagged as user-driven reach the callback.
                    if (z) {
                        SoundItem current = SoundViewHolder.this.soundItem;
                        // Dragging before the first bind throws an uninitialized-property
                        // exception instead of passing null on.
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("soundItem");
                            throw null;
                        }
                        onSoundChange.invoke(Integer.valueOf(i), current);
                    }
                }
                // Touch start and stop are ignored; progress changes carry everything the callback
                // needs.
                @Override public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) { }
                @Override public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) { }
            });
        }
    }
}
