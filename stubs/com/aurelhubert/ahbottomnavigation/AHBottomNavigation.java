// Stand-in for the AHBottomNavigation library's bar (not served). A horizontal row with one clickable
// view (icon and title) per item. The selected item shows its active icon and its colour; a click asks
// the OnTabSelectedListener and, when it accepts, selects the item. The selected item is kept in the
// view's saved state (as the library does), so it survives recreation. "Colored" paints the bar in the
// selected item's colour with white titles (otherwise the layout's background stays); "force tint"
// tints the icons like the titles.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<LinearLayout> itemViews = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentItem = 0;
    private boolean forceTint;
    private boolean colored;

    public AHBottomNavigation(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public boolean isForceTint() {
        return forceTint;
    }

    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        updateItems();
    }

    public boolean isColored() {
        return colored;
    }

    public void setColored(boolean colored) {
        this.colored = colored;
        updateItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void addItems(List<AHBottomNavigationItem> newItems) {
        for (AHBottomNavigationItem item : newItems) {
            final int position = items.size();
            items.add(item);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setClickable(true);
            ImageView icon = new ImageView(getContext());
            int iconSize = dp(24);
            itemView.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            // Every title is always shown here, whatever the item count; the library shows only
            // the active item's title by default once there are more than three items.
            title.setText(item.titleRes);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            itemView.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            itemViews.add(itemView);
            addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateItems();
    }

    private void onItemClick(int position) {
        boolean wasSelected = position == currentItem;
        if (listener != null && !listener.onTabSelected(position, wasSelected)) {
            return;
        }
        currentItem = position;
        updateItems();
    }

    private void updateItems() {
        if (colored && currentItem < items.size()) {
            // The background switches at once here, while the library's colored bar moves to the
            // new item's colour with a reveal animation.
            setBackgroundColor(ContextCompat.getColor(getContext(), items.get(currentItem).colorRes));
        }
        for (int i = 0; i < itemViews.size(); i++) {
            AHBottomNavigationItem item = items.get(i);
            boolean selected = i == currentItem;
            int color;
            if (colored) {
                color = selected ? Color.WHITE : 0xB3FFFFFF;
            } else {
                // In the plain style this stub paints the selected item in that item's own colour
                // and the others in a fixed grey; the library takes these from its accent and
                // inactive colours and uses item colours only when colored.
                color = selected ? ContextCompat.getColor(getContext(), item.colorRes) : 0xFF757575;
            }
            ImageView icon = (ImageView) itemViews.get(i).getChildAt(0);
            TextView title = (TextView) itemViews.get(i).getChildAt(1);
            icon.setImageResource(selected ? item.activeIconRes : item.normalIconRes);
            if (forceTint) {
                icon.setColorFilter(color);
            } else {
                icon.clearColorFilter();
            }
            title.setTextColor(color);
            itemViews.get(i).setSelected(selected);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("current_item", currentItem);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentItem = bundle.getInt("current_item");
            state = bundle.getParcelable("superState");
            updateItems();
        }
        super.onRestoreInstanceState(state);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
