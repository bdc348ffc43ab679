/*
 * Draws a sleep bar chart over five gradient gridlines, or a centered empty-state message when
 * there is no data. It uses the size, paints and padding inherited from EvlariaAbsGraphView. The
 * gridlines are drawn before either branch, so they stay behind the message or the bars.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.ui.home.uidata.ActivityGraphData;

public class EvlariaSleepEmptyGraphView extends EvlariaAbsGraphView {

    public static final String TAG = "GraphView";

    public RectF mTmpRectF = new RectF();

    public EvlariaSleepEmptyGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void drawGraph(Canvas canvas) {
        int numberOfLines = 5;
        // Five lines split the width into four equal columns after one columnPadding is removed;
        // for example, a width of 410 and a padding of 10 give 100, so the lines fall at x 0, 100,
        // 200, 300 and 400.
        int columnWidth = (layoutWidth - columnPadding) / (numberOfLines - 1);
        int left = 0;
        for (int i = 0; i < numberOfLines; i++) {
            // Each line gets a new vertical gradient that runs from its top to the bottom of the
            // view.
            linePaint.setShader(new LinearGradient(left, 0, left, layoutHeight, getResources().getColor(
                    R.color.gradient_color_white7), getResources().getColor(R.color.gradient_color_white1),
                    Shader.TileMode.MIRROR));
            canvas.drawLine(left, 0, left, layoutHeight, linePaint);
            left += columnWidth;
        }

        ActivityGraphData graphData = this.graphData;
        // A null data object and an empty point list both show the same message at the canvas
        // center.
        if (graphData == null) {
            int x = canvas.getWidth() / 2;
            int y = canvas.getHeight() / 2;
            canvas.drawText(getResources().getString(R.string.empty_sleep_text), x, y, emptyPaint);
            return;
        }

        if (CollectionUtils.isEmpty(graphData.getUnscaledPoints())) {
            int x = canvas.getWidth() / 2;
            int y = canvas.getHeight() / 2;
            canvas.drawText(getResources().getString(R.string.empty_sleep_text), x, y, emptyPaint);
            return;
        }
        int topPadding = getResources().getDimensionPixelOffset(R.dimen.fragment_padding_base_back_3);
        // Bars are scaled to the height left over after the top padding.
        graphData.setMaxHeight((float) (layoutHeight - topPadding));
        int paddingWidth = columnPadding * (graphData.getNumberOfElements() - 1);
        // With more than one element, the width is split into elements-minus-one cells; for
        // example, 7 elements, a padding of 10 and a width of 400 give a paddingWidth of 60, n of
        // 6 and a cellWidth of about 56.67.
        int n = graphData.getNumberOfElements() > 1 ? graphData.getNumberOfElements() - 1 : graphData.getNumberOfElements();
        float cellWidth = (layoutWidth - paddingWidth) / ((float) n);
        float barLeft = 0;
        // draw bar
        int pointCount = graphData.getNumberOfElementsHavingData();
        RectF rec = mTmpRectF;
        // Only the first getNumberOfElementsHavingData bars are drawn. Each stands on the bottom
        // edge, with zeroDataHeight added to its scaled height.
        for (int i = 0; i < pointCount; i++) {
            float right = barLeft + cellWidth;
            float bottom = layoutHeight;
            int top = (int) graphData.getScaledHeight(i) + zeroDataHeight;
            rec.set(barLeft, bottom - top, right, bottom);
            canvas.drawRect(rec, dataPaint);
            // The next bar starts (cellWidth + columnPadding) × (i + 1) from the left edge.
            barLeft = (cellWidth + columnPadding) * (i + 1);
        }
    }
}
