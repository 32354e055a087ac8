/*
 * Binds a list of ColorGroup entries to numbered color swatches in a RecyclerView, and tracks one
 * selected swatch and a set of completed ones. onBindViewHolder draws each swatch from its group's
 * color and a 1-based number, and shows either the number or a check icon depending on
 * completedPositions. A click in ColorViewHolder first notifies the outside listener, then moves
 * selectedPosition and redraws the old and new rows. completedPositions and selectedPosition are
 * public and read on every bind, so changes to them appear only after the affected rows are
 * rebound.
 */
package app.drawing.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.grid.ColorGroup;
import com.nortenex.color.by.number.pixelart.coloringbook.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    public OnColorClickListener listener;
    public LayoutInflater inflater;
    /**
     * Checked with contains on each bind, so lookup is linear in its size; a duplicate entry
     * changes nothing.
     */
    public ArrayList<Integer> completedPositions = new ArrayList<>();
    public List<ColorGroup> colors;
    /**
     * Holds the row selected before the latest click; both fields start at 0, so the first swatch
     * shows as selected until a click.
     */
    public int previousSelected = 0;
    public int selectedPosition = 0;

    public ColorPickerAdapter(Context context, List<ColorGroup> colors) {
        inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(inflater.inflate(R.layout.item_color_picker, parent, false));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        int color = colors.get(position).color;

        holder.colorLayout.setBackgroundColor(color);
        // Labels are 1-based: the swatch at position 0 shows 1.
        holder.numberText.setText(String.valueOf(position + 1));
        // Text contrasts with the swatch: white on dark colors, black on light ones.
        holder.numberText.setTextColor(isDarkColor(color) ? Color.WHITE : Color.BLACK);

        if (completedPositions.contains(position)) {
            holder.numberText.setVisibility(View.GONE);
            holder.completeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.completeIcon.setVisibility(View.GONE);
        }

        // The selected swatch gets two frame colors picked by its darkness; other swatches paint
        // both frames in their own color, so no border shows.
        if (selectedPosition == position) {
            holder.backgroundLayout1.setBackgroundColor(isDarkColor(color) ? Color.DKGRAY : Color.WHITE);
            holder.backgroundLayout2.setBackgroundColor(isDarkColor(color) ? Color.WHITE : Color.DKGRAY);
        } else {
            holder.backgroundLayout1.setBackgroundColor(color);
            holder.backgroundLayout2.setBackgroundColor(color);
        }
    }

    // Weighted luminance; a color counts as dark when it is at or below half brightness.
    public static boolean isDarkColor(final int color) {
        // Worked example: pure red (255, 0, 0) scores 0.299 × 255 ≈ 76.2, and 1 − 76.2/255 ≈ 0.70
        // is not below 0.5, so red counts as dark; pure white scores 255, gives 0 and counts as
        // light.
        double darknessScore = (0.299 * Color.red(color)) + (0.587 * Color.green(color)) + (0.114 * Color.blue(color));
        return !(1 - darknessScore / 255 < 0.5);
    }

    public interface OnColorClickListener {
        void onColorClick(View view, int position);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View backgroundLayout1;
        public View backgroundLayout2;
        public View colorLayout;
        public ImageView completeIcon;
        public TextView numberText;

        @Override
        public void onClick(View view) {
            // The listener runs before selectedPosition changes, so it can still read the old
            // selection from the adapter.
            OnColorClickListener onColorClickListener = listener;
            if (onColorClickListener != null) {
                onColorClickListener.onColorClick(view, getAdapterPosition());
            }

            previousSelected = selectedPosition;
            selectedPosition = getAdapterPosition();

            // Both rows are redrawn so the old frame clears and the new one appears; clicking the
            // already selected swatch makes both calls target the same row.
            ColorPickerAdapter.this.notifyItemChanged(selectedPosition);
            ColorPickerAdapter.this.notifyItemChanged(previousSelected);
        }

        public ColorViewHolder(View itemView) {
            super(itemView);
            backgroundLayout1 = itemView.findViewById(R.id.layout_background1);
            backgroundLayout2 = itemView.findViewById(R.id.layout_background2);
            colorLayout = itemView.findViewById(R.id.layout_background_color);
            completeIcon = (ImageView) itemView.findViewById(R.id.iv_complete);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            // The holder handles clicks on the whole row.
            itemView.setOnClickListener(this);
        }
    }
}
