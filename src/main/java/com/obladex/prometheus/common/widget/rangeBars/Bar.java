/*
 * Draws a horizontal range bar onto a Canvas: a base line, optional evenly spaced tick marks with
 * text labels, and, depending on the bar type, an average marker with label and a suggested-value
 * label, or a centered marker topped by a bitmap. The constructor fixes the bar's endpoints and
 * vertical position and builds every paint. Setters then change the segment count, colors, offsets
 * and which parts are shown, and draw reads that shared state on each call. getNearestTickIndex
 * and getNearestTickCoordinate use the same tick spacing to snap a Thumb's x position to the
 * closest tick.
 */
package com.obladex.prometheus.common.widget.rangeBars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import com.obladex.prometheus.R;

import unnamed.DensityUtil;
import unnamed.FontLoader;

public class Bar
{
	public static final String TAG = "Bar";

	public final Paint mTickPaint;

	public final Paint mTickTxtPaint;

	public final Paint mBottonPaint;

	public int mBarType = 0;
	public boolean enableSuggestion = true;
	public boolean drawTick = false;
	public boolean enableAvg = true;

	public float tickYOffset = 0;
	public float lineExtendOffset = 0;
	
	public Rect mAverageTextRect;
	public Rect mSuggestedTextRect;
	public String mAverageText;
	public String mSuggestedText;
	
	public Paint AvarageTextPaint;
	public Paint SuggestTextPaint;
	public Bitmap mCurrentDot;
	public Paint AvarageTickPaint;
	
	public float mAvaValueXPosition;
	public float mSuggestXPosition;
	public float mThumbRadiusDP;

	public final float mLeftX;

	public final float mRightX;

	public final float mY;

	public int tickColor;

	/**
	 * mNumSegments比实际tick刻度少１
	 */
	public int mNumSegments;

	public float mTickDistance;

	//tick刻度线
	public final float mTickHeight;
	public final float mTickStartY;
	public final float mTickEndY;

	public String[] mTickTxtArr;

	/**
	 * numSegments is the tick count, so the spacing divides by one less: a length of 300 with 4
	 * ticks gives 3 gaps of 100. A count of 1 makes the divisor zero, which float math turns into
	 * an infinite spacing rather than an exception. The tick height is converted from dp to pixels
	 * and centered on mY.
	 */
	public Bar(Context context, float leftX, float y, float barLength, int numSegments, float tickHeightDP, float strokeWidth, int averageTickColor, float averageTextPosition, float suggestPosition, float thumbRadius)
	{
		mAverageText = context.getString(R.string.range_bar_average);
		mSuggestedText = context.getString(R.string.range_bar_suggested);
		mLeftX = leftX;
		mRightX = leftX + barLength;
		mY = y;
		mNumSegments = numSegments - 1;
		mTickDistance = barLength / mNumSegments;
		mTickHeight = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, tickHeightDP, context.getResources().getDisplayMetrics() );
		mTickStartY = mY - mTickHeight / 2f;
		mTickEndY = mY + mTickHeight / 2f;
		tickColor = 0xFF0000FF;
		mAvaValueXPosition = averageTextPosition;
		mSuggestXPosition = suggestPosition;
		mThumbRadiusDP = thumbRadius;

		mTickPaint = new Paint();
		mTickPaint.setColor( tickColor );
		mTickPaint.setStrokeWidth( strokeWidth );
		mTickPaint.setAntiAlias( true );
		
		mTickTxtPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		mTickTxtPaint.setColor( Color.parseColor( "#B31D1D1D" ) );
		mTickTxtPaint.setTypeface(FontLoader.getTypeface(context, 1));
		// setAlpha replaces the alpha parsed from the color string, so the label ends up at alpha
		// 70.
		mTickTxtPaint.setAlpha(70);
		mTickTxtPaint.setTextSize( DensityUtil.dpToPx( 14 ) );

		mBottonPaint = new Paint();
		mBottonPaint.setColor(0xFF888888);
		mBottonPaint.setStrokeWidth(strokeWidth);
		mBottonPaint.setAntiAlias(true);
		
		AvarageTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		AvarageTextPaint.setTypeface(FontLoader.getTypeface(context, 2));
		AvarageTextPaint.setColor(0xFF888888);
		AvarageTextPaint.setAlpha(100);
		AvarageTextPaint.setTextSize(40);
		mAverageTextRect = new Rect();
		// The label bounds are measured once here, and draw uses them to center both labels, so
		// they only match the text sizes set in this constructor.
		AvarageTextPaint.getTextBounds(mAverageText, 0, mAverageText.length(), mAverageTextRect);
		
		SuggestTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		SuggestTextPaint.setTypeface(FontLoader.getTypeface(context, 2));
		SuggestTextPaint.setColor(0xFF888888);
		SuggestTextPaint.setAlpha(255);
		SuggestTextPaint.setTextSize(50);
		mSuggestedTextRect = new Rect();
		SuggestTextPaint.getTextBounds(mSuggestedText, 0, mSuggestedText.length(), mSuggestedTextRect);
		
		AvarageTickPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		AvarageTickPaint.setColor(averageTickColor);
		AvarageTickPaint.setStrokeWidth(strokeWidth);
		AvarageTickPaint.setAntiAlias(true);
	}

	/**
	 * Empty or blank labels are skipped. The label is right-aligned so its right edge ends at
	 * targetX. It sits below the tick by one more tick height plus 14dp, and tickYOffset does not
	 * move it. rect is scratch space that each call overwrites.
	 */
	private void drawTickTxt(Canvas canvas, String text, Rect rect, float targetX)
	{
		if( text == null || text.trim().isEmpty() )
		{
			return;
		}
		
		mTickTxtPaint.getTextBounds( text, 0, text.length(), rect );
		canvas.drawText( text, targetX - rect.width(), mTickEndY + mTickHeight + DensityUtil.dpToPx( 14 ), mTickTxtPaint );
	}

	/**
	 * The loop draws mNumSegments ticks starting at mLeftX, and the final tick is drawn separately
	 * at mRightX, giving mNumSegments + 1 in total. Labels 0 to mNumSegments - 1 are read by
	 * index, so a label array must have at least that many entries. The last tick always takes the
	 * array's final element.
	 */
	private void drawTicks(Canvas canvas)
	{ 
		Rect tickTxtBounds = new Rect();

		for( int i = 0; i < mNumSegments; i++ )
		{
			final float tickX = mLeftX + i * mTickDistance;
			canvas.drawLine( tickX, mTickStartY + tickYOffset, tickX, mTickEndY + tickYOffset, mTickPaint );
			if (mTickTxtArr != null)
			{
				drawTickTxt( canvas, mTickTxtArr[ i ], tickTxtBounds, tickX );
			}
		}

		// 最后一个刻度线
		canvas.drawLine( mRightX, mTickStartY + tickYOffset, mRightX, mTickEndY + tickYOffset, mTickPaint );
		if (mTickTxtArr != null)
		{
			drawTickTxt( canvas, mTickTxtArr[ mTickTxtArr.length - 1 ], tickTxtBounds, mRightX );
		}
	}

	public void draw(Canvas canvas)
	{
		canvas.drawLine(mLeftX - lineExtendOffset, mY, mRightX + lineExtendOffset, mY, mBottonPaint);
		// average Tick
		float textHeight;
		// Types 0 and 1 draw the same labels. Type 2 draws a centered marker, and any other value
		// draws only the base line and ticks.
		switch (mBarType) {
		case 0:
		case 1:
			if (enableAvg) {
				canvas.drawLine(mAvaValueXPosition, mY + 10, mAvaValueXPosition, mY + mTickHeight + 10, AvarageTickPaint);
				// Text bounds have a negative top, so subtracting it places the top of the text
				// 7dp below the tick-height mark. Using right/2 centers the label on the marker's
				// x.
				textHeight = mY + mTickHeight - mAverageTextRect.top + DensityUtil.dpToPx(7);
				canvas.drawText(mAverageText, mAvaValueXPosition - mAverageTextRect.right/2, textHeight, AvarageTextPaint);
			}
			if (enableSuggestion) {
				textHeight = mY - mTickHeight;
				canvas.drawText(mSuggestedText, mSuggestXPosition - mSuggestedTextRect.right/2, textHeight, SuggestTextPaint);
			}
			break;
		case 2:
			if (enableAvg) {
					float middleX = mLeftX + (mRightX - mLeftX) / 2;
					canvas.drawLine(middleX, mY, middleX, mY - mTickHeight, AvarageTickPaint);
					// mCurrentDot is only decoded by setBarType(context, 2). The bitmap is
					// centered on the marker and overlaps its top by 4 pixels.
					float iconX = middleX - mCurrentDot.getWidth() / 2f;
					float iconY = mY - mTickHeight - mCurrentDot.getHeight() + 4;
					canvas.drawBitmap(mCurrentDot, iconX, iconY, null);
			}
			break;
		}
		if (drawTick)
			drawTicks(canvas);
	}

	public float getLeftX()
	{
		return mLeftX;
	}

	public float getNearestTickCoordinate( Thumb thumb )
	{
		return mLeftX + getNearestTickIndex( thumb ) * ( mTickDistance );
	}

	public int getNearestTickIndex( Thumb thumb )
	{
		// Adding half a gap before truncating rounds to the nearest tick. With mLeftX 0 and a gap
		// of 100, x 149 gives 1.99, so tick 1, and x 150 gives tick 2. The result is not clamped
		// to the tick range.
		return (int) ( ( thumb.getX() - mLeftX + mTickDistance / 2 ) / mTickDistance );
	}

	public float getRightX()
	{
		return mRightX;
	}

	public boolean isInTargetZone(float x, float y, float errorRange)
	{
		// The x test includes both endpoints, and y may be up to errorRange away from the line on
		// either side.
		return ( ( x >= mLeftX ) & ( x <= mRightX ) ) & ( Math.abs( y - mY ) <= errorRange );
	}

	public void setBarType(Context context, int type) {
		mBarType = type;
		// Other bar types leave any previously decoded bitmap in place.
		if (mBarType == 2)
			mCurrentDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_current_weight_dot);
	}
	
	public void setDrawTick(boolean drawTick) {
		this.drawTick = drawTick;
	}
	
	public void setEnableAvg(boolean enableAvg) {
		this.enableAvg = enableAvg;
	}
	
	public void setEnableSuggestion(boolean enableSuggestion) {
		this.enableSuggestion = enableSuggestion;
	}

	public void setLineColor(int color) {
		mBottonPaint.setColor(color);
	}
	
	public void setLineExtendOffset(float lineExtendOffset) {
		this.lineExtendOffset = lineExtendOffset;
	}
	
	public void setTickColor( int colorWPAlpha )
	{
	    tickColor = colorWPAlpha;
	    mTickPaint.setColor( tickColor );
	    // This also recolors the tick labels and replaces their translucent default color.
	    mTickTxtPaint.setColor(tickColor);
	}

	public void setTickCount( int numSegments )
	{
		// The spacing is recomputed from the fixed endpoints, using the same tick-count rule as
		// the constructor.
		float barLength = mRightX - mLeftX;

		this.mNumSegments = numSegments - 1;
		mTickDistance = barLength / this.mNumSegments;
	}

	public void setTickTxtArr( String[] arr )
	{
		mTickTxtArr = arr;
	}

	public void setTickWidth( float width )
	{
	    mTickPaint.setStrokeWidth( width );
	}
	
	public void setTickYOffset( float offset ) {
		tickYOffset = offset;
	}
}
