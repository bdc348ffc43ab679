/*
 * Shows a grid of five wearing positions as a settings card and keeps one of them marked as
 * selected. bindViews builds the position list and inflates one item view per entry; each view
 * carries its WearingPosition as its tag, and each position keeps a reference to its view. Clicks
 * and the public label setter both end in the private setWearingPosition, which moves the
 * selection, rebinds the old and new item views and reports the label to the listener. The label
 * setter needs bindViews to have run first, because findPosition walks the list that bindViews
 * creates.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class WearingPositionCard extends SettingsCard {

    private GridLayout gridView;

    /**
     * Built once in bindViews; its order is the grid order and the search order for findPosition.
     */
    private List<WearingPosition> positions;
    /**
     * Compared by reference and null until the first selection, so at first no item shows the
     * selection circle.
     */
    private WearingPosition selected;

    /**
     * Optional; it is called only when a non-null position is applied.
     */
    private PositionSelectedListener listener;

    public WearingPositionCard(Context context) {
        super(context);
    }

    public WearingPositionCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindViews() {
        setTitle(R.string.wear_position);
        gridView = (GridLayout) findViewById(R.id.wearing_position_grid_view);
        positions = createPositions();
        addItems(positions, gridView);
    }

    /**
     * Shared by all item views; the tag set in addItems tells it which position was tapped.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            WearingPosition position = (WearingPosition) v.getTag();
            selectPosition(position);
        }
    };

    /**
     * The plain labels are what findPosition matches and what the listener receives, separate from
     * the localized label resources shown on screen.
     */
    private List<WearingPosition> createPositions() {
        List<WearingPosition> list = new ArrayList<>();
        list.add(new WearingPosition(R.drawable.wearing_position_waist, R.string.wearing_position_waist, "Waist"));
        list.add(new WearingPosition(R.drawable.wearing_position_ankle, R.string.wearing_position_ankle, "Ankle"));
        list.add(new WearingPosition(R.drawable.wearing_position_chest, R.string.wearing_position_chest, "Chest"));
        list.add(new WearingPosition(R.drawable.wearing_position_wrist, R.string.wearing_position_wrist, "Wrist"));
        list.add(new WearingPosition(R.drawable.wearing_position_other, R.string.wearing_position_other, "Other"));
        return list;
    }

    private void addItems(List<WearingPosition> data, ViewGroup container) {
        for (WearingPosition position : data) {
            // Inflated with attachToRoot false so the view gets layout params from the grid but is
            // added explicitly after it is bound.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_wearing_position, container, false);
            // Stored so a later change of selection can rebind this exact view without searching
            // the grid.
            position.setItemView(item);
            item.setTag(position);
            item.setOnClickListener(itemClickListener);
            bindItem(item, position);

            container.addView(item);
        }
    }

    public void setPositionSelectedListener(PositionSelectedListener l) {
        listener = l;
    }

    private void bindItem(View item, WearingPosition position) {
        ((ImageView) item.findViewById(R.id.wearing_position_iv)).setImageResource(position.getIconResId());
        boolean selected = (position == this.selected);
        item.setSelected(selected);
        TextView tv = (TextView) item.findViewById(R.id.wearing_position_tv);
        ImageView imageView = (ImageView) item.findViewById(R.id.wearing_position_circle_iv);
        // INVISIBLE rather than GONE keeps the circle's space, so items keep their size when the
        // selection moves.
        if (selected) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(INVISIBLE);
        }
        tv.setText(position.getLabelResId());
    }

    private void selectPosition(WearingPosition newPosition) {
        // Tapping the item that is already selected does nothing and does not notify the listener.
        if (newPosition == selected) {
            return;
        }

        setWearingPosition(newPosition);
    }

    /**
     * Case-insensitive, so "wrist" matches "Wrist"; an unknown label such as "Hip" returns null,
     * which setWearingPosition ignores, leaving the selection unchanged.
     */
    private WearingPosition findPosition(String label) {
        int count = positions.size();
        for (int i = 0; i < count; i++) {
            WearingPosition position = positions.get(i);

            if (label.equalsIgnoreCase(position.getLabel())) {
                return position;
            }
        }
        return null;
    }

    /**
     * Unlike a click, this re-applies and re-notifies even when the label names the position that
     * is already selected.
     */
    public void setWearingPosition(String label) {
        if (label != null) {
            setWearingPosition(findPosition(label));
        }
    }

    private void setWearingPosition(WearingPosition position) {
        if (position != null) {
            WearingPosition prevSelected = selected;
            // The field is updated before rebinding, so bindItem draws the previous item as
            // unselected and the new one as selected.
            this.selected = position;
            if (prevSelected != null) {
                bindItem(prevSelected.getItemView(), prevSelected);
            }

            bindItem(selected.getItemView(), selected);

            if (listener != null) {
                listener.onPositionSelected(selected.getLabel());
            }
        }
    }

    /**
     * The card layout must contain the grid id that bindViews looks up.
     */
    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.card_wearing_position, parent, false);
    }

    private class WearingPosition {

        private int iconResId;
        private int labelResId;
        private String label;
        private View itemView;

        public WearingPosition(int iconRes, int labelRes, String label) {
            this.iconResId = iconRes;
            this.labelResId = labelRes;
            this.label = label;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getLabelResId() {
            return labelResId;
        }

        public void setItemView(View v) {
            this.itemView = v;
        }

        public View getItemView() {
            return itemView;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Receives the plain label string such as "Ankle", not localized text.
     */
    public interface PositionSelectedListener {
        public void onPositionSelected(String label);
    }
}
