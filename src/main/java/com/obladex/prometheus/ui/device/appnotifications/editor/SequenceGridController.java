/*
 * Shows integer items as numbered circles in one highlight colour. Unselected is a transparent
 * circle with a highlight border and highlight text. Selected is a filled highlight circle with
 * white text and no border. Deselecting reapplies exactly the createItemView styling, so the view
 * looks as it did when first built.
 */
package com.obladex.prometheus.ui.device.appnotifications.editor;

import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.CircleView;
import com.obladex.prometheus.common.widget.GridLayout;

public class SequenceGridController extends GridController<Integer> {

    /**
     * Read once from a colour resource and shared by every circle's fill, border and text.
     */
    private int mHighlightColor;

    public SequenceGridController(GridLayout gridLayout) {
        super(gridLayout);
        // getContext works here because the super constructor has already stored the grid layout.
        mHighlightColor = ContextCompat.getColor(getContext(), R.color.edit_app_notification_sequence_view_highlight);
    }

    @Override
    public View createItemView(Integer item) {
        Context context = getContext();
        int sequenceViewSize = context.getResources().getDimensionPixelSize(R.dimen.edit_app_notification_sequence_view_size);
        CircleView sequenceView = new CircleView(context);
        sequenceView.setCircleColor(Color.TRANSPARENT);
        sequenceView.setBorderSize(context.getResources().getDimensionPixelSize(R.dimen.preference_circle_view_border_size));
        sequenceView.setBorderColor(mHighlightColor);
        // The label is the item's decimal value, so item 7 shows "7".
        sequenceView.setText(Integer.toString(item));
        sequenceView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.edit_app_notification_sequence_view_text_size));
        sequenceView.setTextColor(mHighlightColor);
        sequenceView.setLayoutParams(new ViewGroup.LayoutParams(sequenceViewSize, sequenceViewSize));
        return sequenceView;
    }

    @Override
    public void setSelected(View v, Integer item, boolean selected) {
        CircleView sequenceView = (CircleView) v;
        Context context = getContext();
        if (selected) {
            sequenceView.setCircleColor(mHighlightColor);
            // The border is dropped because the fill already carries the highlight colour.
            sequenceView.setBorderSize(0);
            sequenceView.setTextColor(Color.WHITE);
        }
        else {
            sequenceView.setCircleColor(Color.TRANSPARENT);
            // Deselecting restores the border size, border colour and text colour that selection
            // had replaced.
            sequenceView.setBorderSize(context.getResources().getDimensionPixelSize(R.dimen.preference_circle_view_border_size));
            sequenceView.setBorderColor(mHighlightColor);
            sequenceView.setTextColor(mHighlightColor);
        }
    }
}
