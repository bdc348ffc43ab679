/*
 * Draws a daily activity bar chart in three layers: an optional goal marker made of a vertical
 * line and a scaled icon, five vertical gradient grid lines, and then either one bar for each
 * element that has data or a centred empty message. The constructor runs init, which builds the
 * base paints first and then adds the goal paints and reads the bar and grid colours.
 * onSizeChanged derives the rightmost allowed position of the goal icon, and drawGraph uses it.
 * The goal position is a fraction of the view width that callers set; a value of 0 hides the
 * marker.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.CollectionUtils;

import unnamed.DensityUtil;
import unnamed.StyleableAttrs;

public class EvlariaActivityGraphView extends EvlariaAbsGraphView {

    public static final String TAG                 = "GraphView";

    /**
     * Matches the 21 dp size used for the goal icon bitmap and its right edge limit.
     */
    public static final int    GOAL_PIC_SIZE_DP    = 21;

    public int                 mGridLineColor;
    public int                 mGridLineStartColor;
    public int                 mGridLineEndColor;
    public int                 mActivityColor;
    public Paint               goalLinePaint;
    public Paint               goalPicPaint;
    /**
     * Fraction of layoutWidth where the goal line is drawn; 0 skips the goal marker entirely.
     */
    public float               goalXAxisPostion;

    /**
     * Largest left x for the goal icon so it stays inside the view; computed in onSizeChanged.
     */
    public float               goalPicLeftLimit;
    /**
     * Reused for every bar so that drawing allocates no new rectangles.
     */
    public RectF               mTmpRectF           = new RectF();

    public EvlariaActivityGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void drawGraph(Canvas canvas) {
        // The line starts at 10.5 dp, the vertical centre of the 21 dp icon drawn at y = 0. For
        // example, position 0.5 and width 400 put it at x = 200.
        if (goalXAxisPostion != 0) {
            goalLinePaint.setColor(mGridLineColor);
            canvas.drawLine(layoutWidth * goalXAxisPostion, DensityUtil.dpToPx(10.5f), layoutWidth
                    * goalXAxisPostion, layoutHeight, goalLinePaint);
            // The icon is decoded and scaled again on every draw pass.
            Bitmap goalPic = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.ic_activity_graph_goal);
            Bitmap dest = Bitmap.createScaledBitmap(goalPic, (int) DensityUtil.dpToPx(21.0f),
                    (int) DensityUtil.dpToPx(21.0f), false);
            // The icon is centred on the line by subtracting half its width, then clamped between
            // 0 and goalPicLeftLimit. For width 400 at 2x density the icon is 42 px and the limit
            // is 359, so position 0.98 gives 392 - 21 = 371, which is clamped to 359.
            canvas.drawBitmap(dest, Math.min(
                    Math.max(0, goalXAxisPostion * layoutWidth - DensityUtil.dpToPx(10.5f)),
                    goalPicLeftLimit), 0, goalPicPaint);
        }

        // The end colour keeps the grid RGB at alpha 10, so each line fades from nearly
        // transparent at the top to full colour at the bottom.
        mGridLineStartColor = mGridLineColor;
        mGridLineEndColor = Color.argb(10, Color.red(mGridLineStartColor),
                Color.green(mGridLineColor), Color.blue(mGridLineColor));
        int lineX = 0;
        int lineNum = 5;
        for (int i = 0; i < lineNum; i++) {
            Shader mShader = new LinearGradient(lineX, 0, lineX, layoutHeight, mGridLineEndColor,
                    mGridLineStartColor, Shader.TileMode.MIRROR);
            linePaint.setShader(mShader);
            canvas.drawLine(lineX, 0, lineX, layoutHeight, linePaint);
            // Integer spacing over four gaps. Width 400 and padding 1 give 399 / 4 = 99, so the
            // lines fall at 0, 99, 198, 297 and 396.
            lineX += (layoutWidth - columnPadding) / (lineNum - 1);
        }

        emptyPaint.setColor(mGridLineColor);
        // Null data and data with no unscaled points both show the same centred message; the y
        // value is the text baseline.
        if (graphData == null) {
            int centerX = canvas.getWidth() / 2;
            int centerY = canvas.getHeight() / 2;
            canvas.drawText(getResources().getString(R.string.empty_activity_text), centerX,
                    centerY, emptyPaint);
            return;
        } else {
            if (CollectionUtils.isEmpty(graphData.getUnscaledPoints())) {
                int centerX = canvas.getWidth() / 2;
                int centerY = canvas.getHeight() / 2;
                canvas.drawText(getResources().getString(R.string.empty_activity_text), centerX,
                        centerY, emptyPaint);
                return;
            }
        }

        int bottomSpace = getResources().getDimensionPixelOffset(
                R.dimen.fragment_padding_base_back_3);
        // Sets the available bar height before any getScaledHeight call in the loop below.
        graphData.setMaxHeight((float) (layoutHeight - bottomSpace));

        int elementCount = graphData.getNumberOfElements();
        int contentWidth = layoutWidth - columnPadding * (elementCount - 1);
        // The width left after the paddings is shared equally by all elements. For example, width
        // 400, padding 1 and 5 elements give 396 / 5 = 79.2.
        float width = contentWidth / (float) elementCount;

        // Bar width comes from the total element count, but only elements having data are drawn,
        // so any later slots stay empty.
        int dataSize = graphData.getNumberOfElementsHavingData();
        float left = 0;

        RectF rectF = mTmpRectF;
        dataPaint.setColor(mActivityColor);
        for (int i = 0; i < dataSize; i++) {
            // zeroDataHeight is added so that a zero value still shows a stub bar. With scaled
            // height 50 and stub 4, a 300 px view draws the bar from y = 246 to y = 300.
            int dataHeight = (int) graphData.getScaledHeight(i) + zeroDataHeight;
            rectF.set(left, layoutHeight - dataHeight, left + width, layoutHeight);
            canvas.drawRect(rectF, dataPaint);
            // The start is recomputed from the index instead of accumulated; with width 79.2 and
            // padding 1, bar 2 starts at 80.2 * 2 = 160.4.
            left = (columnPadding + width) * (i + 1);
        }
    }

    public float getGoalXAxisPostion() {
        return goalXAxisPostion;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        goalLinePaint = new Paint();
        goalLinePaint.setStyle(Paint.Style.FILL);
        goalLinePaint.setColor(getResources().getColor(R.color.white));
        goalLinePaint.setAlpha(128);
        goalLinePaint.setStrokeWidth(DensityUtil.dpToPx(1.f));

        goalPicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        goalPicPaint.setDither(true);

        // Without attrs both colours stay 0 until setActivityColor or setGridLineColor is called.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    StyleableAttrs.EvlariaActivityGraphView);
            mActivityColor = typedArray.getColor(0,
                    ContextCompat.getColor(getContext(), R.color.color_activity));
            mGridLineColor = typedArray.getColor(2,
                    ContextCompat.getColor(getContext(), R.color.color_graph_daily_grid_line_activity));
            typedArray.recycle();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0) {
            // Guarded on width 0. For example, w = 400 with a 42 px icon gives a limit of 359.
            goalPicLeftLimit = Math.max(0, w - DensityUtil.dpToPx(21.0f) + 1.0f);
        }
    }

    public void setActivityColor(int color) {
        mActivityColor = color;
        invalidate();
    }

    /**
     * Only stores the fraction; the marker moves on the next redraw, since this setter does not
     * invalidate.
     */
    public void setGoalXAxisPostion(float goalXAxisPostion) {
        this.goalXAxisPostion = goalXAxisPostion;
    }

    public void setGridLineColor(int color) {
        mGridLineColor = color;
        invalidate();
    }
}
