/*
 * Binds SoundCollection entries to RecyclerView rows. Each row shows its collection's name, and
 * its card gets the accent colour when the row position equals the SoundManager's selectedIndex,
 * white otherwise. Each view holder remembers the position it was last bound to, and a tap on the
 * title hands that position to the click callback. The list and selectedIndex are read only at
 * bind time, so after either changes the owner has to notify the adapter before the highlight
 * moves.
 */
package app.sound;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;


import com.nortenex.color.by.number.pixelart.coloringbook.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    /**
     * Stored by reference; the item count is read live, but rows only redraw after the adapter is
     * notified.
     */
    public final ArrayList<SoundCollection> collections;
    public final SoundManager soundManager;
    /**
     * Invoked with the bound row position of the tapped title.
     */
    public final Function1<Integer, Unit> onCollectionClick;

    public CollectionAdapter(ArrayList<SoundCollection> collections, SoundManager playEngine, Function1<? super Integer, Unit> onCollectionClick) {
        Intrinsics.checkParameterIsNotNull(collections, "collections");
        Intrinsics.checkParameterIsNotNull(playEngine, "playEngine");
        this.collections = collections;
        this.soundManager = playEngine;
        this.onCollectionClick = (Function1<Integer, Unit>) onCollectionClick;
    }

    @Override
    public int getItemCount() {
        return this.collections.size();
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Context context = viewGroup.getContext();
        // A null context raises a NullPointerException here instead of failing inside the
        // inflater.
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_collection, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new CollectionViewHolder(view, this.onCollectionClick);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder collectionViewHolder, int i) {
        CollectionViewHolder collectionViewHolder2 = collectionViewHolder;
        Intrinsics.checkParameterIsNotNull(collectionViewHolder2, "holder");
        // Positions at or beyond the list end leave the row untouched.
        if (i < this.collections.size()) {
            ArrayList<SoundCollection> arrayList = this.collections;
            // SoundManager starts this at -1, so no row is highlighted until a collection is
            // chosen.
            int i2 = this.soundManager.selectedIndex;
            Intrinsics.checkParameterIsNotNull(arrayList, "collections");
            // Recorded first so the click listener reports this row even when the holder was
            // recycled from another position.
            collectionViewHolder2.position = i;
            SoundCollection soundCollection = arrayList.get(i);
            Intrinsics.checkExpressionValueIsNotNull(soundCollection, "collections[pos]");
            SoundCollection soundCollection2 = soundCollection;
            View view = collectionViewHolder2.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            ((TextView) view.findViewById(R.id.tv_title)).setText(soundCollection2.nameRes);
            if (i != i2) {
                View view2 = collectionViewHolder2.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
                CardView cardView = (CardView) view2.findViewById(R.id.layout_1);
                // -1 is opaque white (0xFFFFFFFF). Resetting it is needed because a recycled card
                // may still carry the accent colour from its previous row.
                cardView.setCardBackgroundColor(-1);
                return;
            }
            View view4 = collectionViewHolder2.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view4, "itemView");
            CardView cardView2 = (CardView) view4.findViewById(R.id.layout_1);
            View view5 = collectionViewHolder2.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view5, "itemView");
            cardView2.setCardBackgroundColor(ContextCompat.getColor(view5.getContext(), R.color.colorAccent));
        }
    }

    public static final class CollectionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stays -1 until the first bind, so a tap before binding would report -1.
         */
        public int position = -1;

        /**
         * Only the title view gets a click listener, so taps elsewhere on the card do nothing.
         */
        public CollectionViewHolder(View view, final Function1<? super Integer, Unit> onCollectionClick) {
            super(view);
            Intrinsics.checkParameterIsNotNull(onCollectionClick, "onCollectionClick");
            ((TextView) view.findViewById(R.id.tv_title)).setOnClickListener(new View.OnClickListener() {
                @Override public final void onClick(View it) { onCollectionClick.invoke(CollectionViewHolder.this.position); }
            });
        }
    }
}
