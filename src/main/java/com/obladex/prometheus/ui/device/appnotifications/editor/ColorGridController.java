/*
 * Shows integer items as circles coloured by the subclass's getArgbColor. Selecting a circle turns
 * its fill white, ringed by the item's colour. Deselecting restores the solid fill with no border.
 */
package com.obladex.prometheus.ui.device.appnotifications.editor;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.CircleView;
import com.obladex.prometheus.common.widget.GridLayout;

public abstract class ColorGridController extends GridController<Integer> {

    public ColorGridController(GridLayout gridLayout) {
        super(gridLayout);
    }

    @Override
    public View createItemView(Integer item) {
        Context context = getContext();
        // Pixel size from a dimension resource, used for both width and height so the circle view
        // is square.
        int colorViewSize = context.getResources().getDimensionPixelSize(R.dimen.edit_app_notification_color_view_size);
        CircleView colorView = new CircleView(context);
        // The Integer item is unboxed for getArgbColor, so a null item throws NullPointerException
        // here and in setSelected.
        colorView.setCircleColor(getArgbColor(item));
        colorView.setLayoutParams(new ViewGroup.LayoutParams(colorViewSize, colorViewSize));
        return colorView;
    }

    @Override
    public void setSelected(View v, Integer item, boolean selected) {
        CircleView colorView = (CircleView) v;
        Context context = getContext();
        if (selected) {
            colorView.setCircleColor(Color.WHITE);
            // The border takes over the item's colour while the fill goes white, so the selected
            // circle keeps its hue as a ring.
            colorView.setBorderSize(context.getResources().getDimensionPixelSize(R.dimen.edit_app_notification_color_view_selected_border_size));
            colorView.setBorderColor(getArgbColor(item));
        }
        else {
            colorView.setCircleColor(getArgbColor(item));
            // A zero border removes the selection ring, leaving the same look createItemView gave.
            colorView.setBorderSize(0);
        }

    }

    @ColorInt
    protected abstract int getArgbColor(int item);
}
