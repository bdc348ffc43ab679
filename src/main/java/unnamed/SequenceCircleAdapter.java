/*
 * Grid adapter that shows each integer item as a circle labeled with its number. Unselected
 * circles are outlined, with a transparent fill and border and text in the highlight color.
 * Selected circles are filled with the highlight color, have no border and use white text.
 * createCircleView builds the unselected look, and updateCircleView switches a view between the
 * two looks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.CircleView;
import com.obladex.prometheus.common.widget.GridLayout;

public class SequenceCircleAdapter extends GridItemAdapter<Integer> {

    private int highlightColor;

    public SequenceCircleAdapter(GridLayout gridLayout) {
        super(gridLayout);
        // Read once per adapter from resources and shared by both looks.
        highlightColor = ContextCompat.getColor(getContext(), R.color.edit_app_notification_sequence_view_highlight);
    }

    @Override
    public View createCircleView(Integer item) {
        Context context = getContext();
        int size = context.getResources().getDimensionPixelSize(R.dimen.edit_app_notification_sequence_view_size);
        CircleView circle = new CircleView(context);
        circle.setCircleColor(Color.TRANSPARENT);
        circle.setBorderSize(context.getResources().getDimensionPixelSize(R.dimen.preference_circle_view_border_size));
        circle.setBorderColor(highlightColor);
        circle.setText(Integer.toString(item));
        circle.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.edit_app_notification_sequence_view_text_size));
        circle.setTextColor(highlightColor);
        // Width and height use the same dimension, so the view is square.
        circle.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return circle;
    }

    @Override
    public void updateCircleView(View view, Integer item, boolean isSelected) {
        CircleView circle = (CircleView) view;
        Context context = getContext();
        if (isSelected) {
            circle.setCircleColor(highlightColor);
            circle.setBorderSize(0);
            circle.setTextColor(Color.WHITE);
        } else {
            // Each property the selected branch changes is set back here, so a view that was
            // selected returns fully to the outline look.
            circle.setCircleColor(Color.TRANSPARENT);
            circle.setBorderSize(context.getResources().getDimensionPixelSize(R.dimen.preference_circle_view_border_size));
            circle.setBorderColor(highlightColor);
            circle.setTextColor(highlightColor);
        }
    }
}
