/*
 * Abstract custom view that keeps activity graph data, three paints and its own size, and leaves
 * the actual drawing to subclasses through drawGraph. A subclass is expected to call init from its
 * constructor, because this constructor does not, and drawing with the paints before init leaves
 * them null. onSizeChanged records the pixel size, setGraphData stores new data and requests a
 * redraw, and each onDraw pass then calls drawGraph.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.home.uidata.ActivityGraphData;

import unnamed.FontLoader;
import unnamed.StyleableAttrs;

public abstract class EvlariaAbsGraphView extends View {

    /** Default column padding */
    public static final int DEFAULT_PADDING   = 1;

    /** Default height for zero data */
    public static final int DEFAULT_HEIGHT    = 0;

    /**
     * Stays null until setGraphData is first called; subclasses read it on every draw pass.
     */
    public ActivityGraphData graphData;
    public Paint             dataPaint;
    public Paint             linePaint;
    public Paint             emptyPaint;
    public int               columnPadding;
    public int               zeroDataHeight;
    /**
     * Both sizes are in pixels and stay 0 until the first onSizeChanged call.
     */
    public int               layoutWidth;
    public int               layoutHeight;

    public EvlariaAbsGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGraph(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWidth = w;
        layoutHeight = h;
    }

    public void setGraphData(ActivityGraphData graphData, boolean unselectAll) {
        this.graphData = graphData;
        // Requests a redraw so the new data appears on the next onDraw pass.
        invalidate();
    }

    public void init(Context context, AttributeSet attrs) {
        // Attributes are read by index from the styleable array, and the TypedArray is recycled
        // once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ActivityGraphView);
        int baseColor = typedArray.getColor(1, 0);
        // Dimensions come back in pixels and are truncated by the int cast; the defaults 0 and 1
        // are used only when the attribute is absent.
        zeroDataHeight = (int) typedArray.getDimension(4, DEFAULT_HEIGHT);
        columnPadding = (int) typedArray.getDimension(0, DEFAULT_PADDING);
        typedArray.recycle();

        dataPaint = new Paint();
        dataPaint.setStyle(Paint.Style.FILL);
        dataPaint.setColor(baseColor);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);

        // Anti-aliased text paint, centred horizontally, for the message drawn when there is no
        // data.
        emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint.setTextAlign(Paint.Align.CENTER);
        emptyPaint.setColor(getResources().getColor(R.color.misfitx_progress_main_text_color));
        emptyPaint.setTextSize(getResources().getDimension(R.dimen.evlaria_text_size));
        emptyPaint.setTypeface(FontLoader.getTypeface(context, 1));
    }

    public abstract void drawGraph(Canvas canvas);
}
