/*
 * Fills an inflated layout with a calorie sentence and a food picture, expressing the calorie
 * count as a quantity of a food picked at random by CalorieFoodUtils. Every size change reports
 * the new height to an optional listener.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.CalorieFoodUtils;

/**
 * this view shows a calorie desc text with a food image, you can call
 * <code>showCalorieFood</code> to make it work, and you can set
 * <code>OnHeightChangedListener</code> to get height when layout
 * size has changed.
 */
public class CalorieFoodView extends LinearLayout {

    public Context mContext;
    public ImageView mCalorieImage;
    public TextView mCalorieDesc;

    public OnHeightChangedListener mHeightChangedListener;

    public CalorieFoodView(Context context) {
        this(context, null);
    }

    public CalorieFoodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalorieFoodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.calorie_food, this, true);

        mCalorieDesc = (TextView) findViewById(R.id.tv_calories_desc);
        mCalorieImage = (ImageView) findViewById(R.id.iv_food_plate);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called on every size change, including the first layout, with only the new height.
        if (mHeightChangedListener != null) {
            mHeightChangedListener.onHeightChanged(h);
        }
    }

    public void setOnHeightChangedListener(OnHeightChangedListener onHeightChangedListener) {
        mHeightChangedListener = onHeightChangedListener;
    }

    public void showCalorieFood(int calorie) {
        // A new random food is picked on each call, so repeating the same calorie can show a
        // different food.
        CalorieFoodUtils.Food foodInfo = CalorieFoodUtils.getFoodByRandom();

        // Quantity is ratio × calorie; for a ratio of 0.5 and 3 calories it is 1.5.
        float foodNumFloat = foodInfo.getRatio();
        foodNumFloat *= calorie;
        // The plural form is chosen by the truncated count (1 for 1.5), while the text shows one
        // decimal in the default locale's format.
        String foodNum = getResources().getQuantityString(foodInfo
                .getNameResId(), (int)foodNumFloat, String.format("%.1f", foodNumFloat));

        // The formatted resource is parsed as HTML, so markup in it styles the description.
        Spanned text =
                Html.fromHtml(mContext.getString(R.string.calories_food, calorie, foodNum));
        mCalorieDesc.setText(text);
        mCalorieImage.setImageResource(foodInfo.getImageResId());
    }

    public interface OnHeightChangedListener {
        void onHeightChanged(int height);
    }
}
