/*
 * ViewGroup that lays its children out in rows of mNumColumns columns, set from styled attributes
 * or through setNumColumns and setup. onMeasure needs an exact width, splits it into equal column
 * widths, measures each child at that width, and sums the tallest child of each row plus vertical
 * spacing. onLayout then places the children row by row, either in fixed column slots using the
 * mColumnWidth stored by onMeasure, or as a horizontally centred run of the visible children. Gone
 * children keep their slot but are not laid out.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.StyleableAttrs;

public class GridLayout extends ViewGroup
{
  public static final int DEFAULT_NUM_COLUMNS = 1;
  public boolean mCenterHorizontal;
  /**
   * Set by onMeasure and read by the non-centred layout, so it only holds a usable value after a
   * measure pass.
   */
  public float mColumnWidth;
  public int mHorizontalSpacing = 0;
  public int mNumColumns = 1;
  public int mVerticalSpacing = 0;
  
  public GridLayout(Context context)
  {
    super(context);
  }
  
  public GridLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public GridLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.GridLayout);
    mNumColumns = array.getInt(2, 1);
    mHorizontalSpacing = array.getDimensionPixelSize(1, 0);
    mVerticalSpacing = array.getDimensionPixelSize(3, 0);
    mCenterHorizontal = array.getBoolean(0, false);
    array.recycle();
  }
  
  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int paddingLeft = getPaddingLeft();
    int childTop = getPaddingTop();
    int childCount = getChildCount();
    // Rounds the child count up to whole rows: 7 children in 3 columns gives 6/3+1 = 3 rows.
    // mNumColumns must be positive, since zero makes this division throw.
    int rowCount = (childCount - 1) / mNumColumns + 1;
    int[] rowHeights = new int[rowCount];
    int index = 0;
    for (int row = 0; row < rowCount; row++)
    {
      for (int column = 0; (column < mNumColumns) && (index < childCount); column++, index++)
      {
        rowHeights[row] = Math.max(rowHeights[row], getChildAt(index).getMeasuredHeight());
      }
    }
    if (mCenterHorizontal)
    {
      int childIndex = 0;
      for (int row = 0; row < rowCount; row++)
      {
        // total width of the visible children of this row, used to center the row
        int measureIndex = mNumColumns * row;
        int rowWidth = 0;
        for (int column = 0; (column < mNumColumns) && (measureIndex < childCount); measureIndex++, column++)
        {
          View child = getChildAt(measureIndex);
          // gone children take no width in the centred row
          if (child.getVisibility() != View.GONE)
          {
            if (column != 0) {
              rowWidth += mHorizontalSpacing;
            }
            rowWidth += child.getMeasuredWidth();
          }
        }
        // Splits the free width evenly on both sides: a 300 px grid with no padding and a row of
        // two 80 px children with 10 px spacing gives rowWidth 170 and a first left edge of 65.
        int childLeft = (getWidth() - paddingLeft - getPaddingRight() - rowWidth) / 2 + paddingLeft;
        for (int column = 0; (column < mNumColumns) && (childIndex < childCount); childIndex++, column++)
        {
          View child = getChildAt(childIndex);
          if (child.getVisibility() != View.GONE)
          {
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            int childRight = measuredWidth + childLeft;
            child.layout(childLeft, childTop, childRight, measuredHeight + childTop);
            childLeft = childRight + mHorizontalSpacing;
          }
        }
        // Rows advance by the tallest measured child of the row, gone children included, plus the
        // vertical spacing.
        childTop += rowHeights[row] + mVerticalSpacing;
      }
    }
    else
    {
      int childIndex = 0;
      for (int row = 0; row < rowCount; row++)
      {
        for (int column = 0; (column < mNumColumns) && (childIndex < childCount); childIndex++, column++)
        {
          View child = getChildAt(childIndex);
          if (child.getVisibility() != View.GONE)
          {
            // Column slots start at multiples of column width plus spacing: with 93.33 px columns
            // and 10 px spacing, column 2 starts 206 px past the left padding.
            int childLeft = (int)((mColumnWidth + mHorizontalSpacing) * column) + paddingLeft;
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            int childRight;
            if (measuredWidth < mColumnWidth)
            {
              // narrower children are centered inside their column
              childLeft = (int)(childLeft + (mColumnWidth - measuredWidth) / 2.0F);
              childRight = measuredWidth + childLeft;
            }
            else
            {
              // Children as wide as the column or wider get exactly the column width, so they stop
              // at the edge of their slot.
              childRight = childLeft + (int)mColumnWidth;
            }
            child.layout(childLeft, childTop, childRight, measuredHeight + childTop);
          }
        }
        childTop += rowHeights[row] + mVerticalSpacing;
      }
    }
  }
  
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    // the column width is derived from the given width, so any other mode throws
    if (widthMode != View.MeasureSpec.EXACTLY) {
      throw new IllegalStateException("GridLayout only can run at EXACTLY width mode!");
    }
    int contentWidth = widthSize - (getPaddingLeft() + getPaddingRight());
    // Example: a 300 px exact width, no padding, 3 columns and 10 px spacing give (300 - 20) / 3 =
    // 93.33 px per column.
    mColumnWidth = (float)(contentWidth - mHorizontalSpacing * (mNumColumns - 1)) / mNumColumns;
    int childCount = getChildCount();
    int rowCount = (childCount - 1) / mNumColumns + 1;
    int totalHeight = getPaddingTop();
    int childIndex = 0;
    for (int row = 0; row < rowCount; row++)
    {
      // Spacing goes before every row after the first, so none trails the last row.
      if (childIndex != 0) {
        totalHeight += mVerticalSpacing;
      }
      int rowHeight = 0;
      for (int column = 0; (column < mNumColumns) && (childIndex < childCount); childIndex++, column++)
      {
        View child = getChildAt(childIndex);
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        child.measure(getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec((int)mColumnWidth, View.MeasureSpec.EXACTLY), 0, layoutParams.width), getChildMeasureSpec(heightMeasureSpec, 0, layoutParams.height));
        int childHeight = child.getMeasuredHeight();
        float scaleY = child.getScaleY();
        // A child scaled up vertically reserves its scaled height; a scale at or below 1 keeps the
        // measured height.
        if ((scaleY != 0.0F) && (scaleY > 1.0F)) {
          childHeight = (int)(childHeight * scaleY);
        }
        rowHeight = Math.max(rowHeight, childHeight);
      }
      totalHeight += rowHeight;
    }
    setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(totalHeight + getPaddingBottom(), heightMeasureSpec));
  }
  
  public void setNumColumns(int numColumns)
  {
    if (mNumColumns != numColumns)
    {
      mNumColumns = numColumns;
      requestLayout();
    }
  }
  
  /**
   * Changes the column count and both spacings together and always requests a layout, while
   * setNumColumns skips the request when the count is unchanged.
   */
  public void setup(int numColumns, int horizontalSpacing, int verticalSpacing)
  {
    mNumColumns = numColumns;
    mHorizontalSpacing = horizontalSpacing;
    mVerticalSpacing = verticalSpacing;
    requestLayout();
  }
}
